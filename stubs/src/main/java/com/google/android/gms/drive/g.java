// Stand-in for Play services' Drive contents result, for writing (obfuscated name as the app calls it).
package com.google.android.gms.drive;

public final class g {
    private final k contents;

    g(k contents) {
        this.contents = contents;
    }

    public k a() {
        return contents;
    }
}
