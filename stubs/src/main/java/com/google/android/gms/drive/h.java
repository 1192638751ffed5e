// Stand-in for Play services' Drive contents result, for reading (obfuscated name as the app calls it).
package com.google.android.gms.drive;

public final class h {
    private final k contents;

    h(k contents) {
        this.contents = contents;
    }

    public k a() {
        return contents;
    }
}
