// Stand-in for Play services' connection result (obfuscated name as the app calls it); connecting never fails here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public interface a_2 {
    boolean a();

    void a(Activity activity, int requestCode) throws IntentSender.SendIntentException;

    int c();
}
