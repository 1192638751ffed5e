// Stand-in for Play services' Drive file (obfuscated name as the app calls it): a file of the local store.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class l {
    private DriveId id;

    l(DriveId id) {
        this.id = id;
    }

    // Open for writing: the new contents replace the file on commit.
    public PendingResult a(com.google.android.gms.common.api.n client) throws IOException {
        return new PendingResult(new g(k.temp()));
    }

    public PendingResult b(com.google.android.gms.common.api.n client) {
        return new PendingResult(new h(new k(id.file())));
    }

    public PendingResult c(com.google.android.gms.common.api.n client) {
        return new PendingResult(new r(new u(id), new Status(true)));
    }

    public void a(com.google.android.gms.common.api.n client, k contents) throws IOException {
        contents.copyTo(id.file());
        contents.file.delete();
    }

    // Renames the file to the new title; this object then stands for the renamed file.
    public PendingResult b(com.google.android.gms.common.api.n client, x changes) {
        DriveId renamed = id.sibling(changes.title);
        boolean done = id.file().renameTo(renamed.file());
        if (done) {
            id = renamed;
        }
        return new PendingResult(new r(new u(id), new Status(done)));
    }
}
