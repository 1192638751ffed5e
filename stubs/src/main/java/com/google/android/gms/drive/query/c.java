// Stand-in for Play services' Drive query fields (obfuscated name as the app calls it): the title field.
package com.google.android.gms.drive.query;

public final class c {
    public static final String a = "title";
}
