// Stand-in for Play services' DriveId: the path relative to <external storage>/CloudStandIn/GoogleDrive, so it survives restarts.
package com.google.android.gms.drive;

import android.os.Environment;

import java.io.File;

/**
 * A readable relative path, unlike Play services' opaque DriveId; child and sibling derive
 * neighbouring ids.
 */
public final class DriveId {
    private final String path;

    DriveId(String path) {
        this.path = path;
    }

    public static DriveId a(String encoded) {
        return new DriveId(encoded);
    }

    public String a() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }

    File file() {
        return new File(new File(Environment.getExternalStorageDirectory(), "CloudStandIn/GoogleDrive"), path);
    }

    DriveId child(String name) {
        return new DriveId(path.length() == 0 ? name : path + "/" + name);
    }

    DriveId sibling(String name) {
        return new DriveId(path.substring(0, path.lastIndexOf('/') + 1) + name);
    }
}
