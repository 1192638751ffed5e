// Stand-in for the Play services client (obfuscated name as the app calls it): connect, disconnect, state.
package com.google.android.gms.common.api;

public interface n {
    void a();

    void b();

    boolean c();

    boolean d();
}
