// Stand-in for Play services' Drive metadata change set (obfuscated name as the app calls it): the title.
package com.google.android.gms.drive;

public final class x {
    final String title;

    x(String title) {
        this.title = title;
    }
}
