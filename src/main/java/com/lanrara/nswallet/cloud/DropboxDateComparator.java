/*
 * Compares modifiedTime: -1 when the first file is newer, 0 when equal and 1 when older, so
 * sorting puts the newest first.
 */
package com.lanrara.nswallet.cloud;

import com.dropbox.sync.android.DbxFileInfo;

import java.util.Comparator;

/**
 * sort for dropbox files: newer first
 */
final class DropboxDateComparator implements Comparator {

    DropboxDateComparator() {
    }

    @Override
    public int compare(Object file1, Object file2) {
        DbxFileInfo first = (DbxFileInfo) file1;
        DbxFileInfo second = (DbxFileInfo) file2;
        return first.modifiedTime.getTime() <= second.modifiedTime.getTime() ? first.modifiedTime.getTime() != second.modifiedTime
                .getTime() ? 1 : 0 : -1;
    }
}
