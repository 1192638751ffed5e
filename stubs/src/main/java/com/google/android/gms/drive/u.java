// Stand-in for Play services' Drive metadata (obfuscated name as the app calls it): id, size, modified date, title.
package com.google.android.gms.drive;

import java.io.File;
import java.util.Date;

public final class u {
    private final DriveId id;
    private final long size;
    private final Date modified;
    private final String title;

    u(DriveId id) {
        File file = id.file();
        this.id = id;
        this.size = file.length();
        this.modified = new Date(file.lastModified());
        this.title = file.getName();
    }

    public DriveId b() {
        return id;
    }

    public long c() {
        return size;
    }

    public Date d() {
        return modified;
    }

    public String e() {
        return title;
    }
}
