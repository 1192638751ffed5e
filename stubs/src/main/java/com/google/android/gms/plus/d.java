// Stand-in for Play services Plus (obfuscated name as the app calls it): a fixed placeholder account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.n;

public final class d {
    public static final Object c = new Object();

    public static final class h {

        public static void a(n client) {
        }

        public static String b(n client) {
            return "user@example.com";
        }
    }
}
