// Stand-in for Play services' Drive create-folder result (obfuscated name as the app calls it).
package com.google.android.gms.drive;

public final class p {
    private final n folder;

    p(n folder) {
        this.folder = folder;
    }

    public n a() {
        return folder;
    }
}
