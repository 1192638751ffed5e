// Stand-in for Play services' Drive query builder (obfuscated name as the app calls it).
package com.google.android.gms.drive.query;

public final class b {
    private Query query;

    public b a(Query filter) {
        query = filter;
        return this;
    }

    public Query a() {
        return query;
    }
}
