// Stand-in for Play services' Drive create-file result (obfuscated name as the app calls it).
package com.google.android.gms.drive;

public final class o {
    private final l file;

    o(l file) {
        this.file = file;
    }

    public l a() {
        return file;
    }
}
