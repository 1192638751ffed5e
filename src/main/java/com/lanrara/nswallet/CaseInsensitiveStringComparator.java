/*
 * Orders strings alphabetically, ignoring case. Both arguments must be non-null Strings, or the
 * cast or the comparison throws.
 */
package com.lanrara.nswallet;

import java.util.Comparator;

/**
 * Case insensitive string comparator.
 */
final class CaseInsensitiveStringComparator implements Comparator {
  @Override
  public final int compare(Object _string1, Object _string2) {
    String string1 = (String) _string1;
    String string2 = (String) _string2;
    return string1.compareToIgnoreCase(string2);
  }
}
