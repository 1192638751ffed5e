// Stand-in for the Dropbox Sync SDK's DbxFileInfo: one entry of a folder listing.
package com.dropbox.sync.android;

import java.util.Date;

public final class DbxFileInfo {
    public final DbxPath path;
    public final Date modifiedTime;
    public final long size;

    DbxFileInfo(DbxPath path, Date modifiedTime, long size) {
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.size = size;
    }
}
