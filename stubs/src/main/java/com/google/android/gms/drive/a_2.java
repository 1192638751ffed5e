// Stand-in for Play services Drive (obfuscated name as the app calls it): the entry points of the local store.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.drive.query.Query;

import java.io.IOException;

public final class a_2 {
    public static final Object f = new Object();
    public static final Object b = new Object();

    public static final class h {

        // New contents, for a file not created yet.
        public static PendingResult a(com.google.android.gms.common.api.n client) throws IOException {
            return new PendingResult(new g(k.temp()));
        }

        // Looks the title up among the root folder's children.
        public static PendingResult a(com.google.android.gms.common.api.n client, Query query) {
            return b(client).a(client, query);
        }

        public static l a(com.google.android.gms.common.api.n client, DriveId id) {
            return new l(id);
        }

        public static n b(com.google.android.gms.common.api.n client) {
            return new n(new DriveId(""));
        }

        public static n b(com.google.android.gms.common.api.n client, DriveId id) {
            return new n(id);
        }
    }
}
