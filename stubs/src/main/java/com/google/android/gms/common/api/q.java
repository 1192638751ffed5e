// Stand-in for the Play services connection failure listener (obfuscated name as the app calls it).
package com.google.android.gms.common.api;

public interface q {
    void a(com.google.android.gms.common.a_2 result);
}
