// Stand-in for Play services' Drive query: a title to match.
package com.google.android.gms.drive.query;

public final class Query {
    public final String title;

    Query(String title) {
        this.title = title;
    }
}
