/*
 * Orders files by last-modified time, newest first, returning -1, 0 or 1.
 */
package com.lanrara.nswallet;

import java.io.File;
import java.util.Comparator;

/**
 * Date comparator for sorting files by date, newest first.
 */
final class FileDateComparator implements Comparator {
  @Override
  public final int compare(Object _file1, Object _file2) {
    File file1 = (File) _file1;
    File file2 = (File) _file2;

    // For example, times 200 and 100 give -1, so the newer file sorts first.
    if (file1.lastModified() > file2.lastModified()) {
      return -1;
    }

    if (file1.lastModified() == file2.lastModified()) {
      return 0;
    }

    return 1;
  }
}
