/*
 * Orders files alphabetically by bare file name, ignoring case and any directory part of the path.
 */
package com.lanrara.nswallet;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
  @Override
  public final int compare(Object _file1, Object _file2) {
    final File file1 = (File) _file1;
    final File file2 = (File) _file2;
    return file1.getName()
        .compareToIgnoreCase(file2.getName());
  }
}
