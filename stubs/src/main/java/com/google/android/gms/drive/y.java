// Stand-in for Play services' Drive change set builder (obfuscated name as the app calls it).
package com.google.android.gms.drive;

public final class y {
    private String title;

    public y b(String title) {
        this.title = title;
        return this;
    }

    // Local files carry no MIME type.
    public y a(String mimeType) {
        return this;
    }

    public x a() {
        return new x(title);
    }
}
