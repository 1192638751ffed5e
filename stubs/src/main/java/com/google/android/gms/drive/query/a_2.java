// Stand-in for Play services' Drive query filters (obfuscated name as the app calls it): title equals.
package com.google.android.gms.drive.query;

public final class a_2 {

    public static Query a(String field, String value) {
        return new Query(value);
    }
}
