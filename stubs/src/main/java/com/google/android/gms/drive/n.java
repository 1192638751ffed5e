// Stand-in for Play services' Drive folder (obfuscated name as the app calls it): a folder of the local store.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class n {
    private final DriveId id;

    n(DriveId id) {
        this.id = id;
    }

    public DriveId a() {
        return id;
    }

    public PendingResult a(com.google.android.gms.common.api.n client) {
        return list(null);
    }

    public PendingResult a(com.google.android.gms.common.api.n client, Query query) {
        return list(query.title);
    }

    public PendingResult a(com.google.android.gms.common.api.n client, x changes) {
        DriveId folder = id.child(changes.title);
        folder.file().mkdirs();
        return new PendingResult(new p(new n(folder)));
    }

    public PendingResult a(com.google.android.gms.common.api.n client, x changes, k contents) throws IOException {
        DriveId file = id.child(changes.title);
        contents.copyTo(file.file());
        return new PendingResult(new o(new l(file)));
    }

    // The children, or those with the given title; a missing folder is a failed listing.
    private PendingResult list(String title) {
        File[] files = id.file().listFiles();
        List<u> children = new ArrayList<u>();
        if (files != null) {
            for (File f : files) {
                if (title == null || title.equals(f.getName())) {
                    children.add(new u(id.child(f.getName())));
                }
            }
        }
        return new PendingResult(new j(new v(children), new Status(files != null)));
    }
}
