// Stand-in for Play services' error dialogs (obfuscated name as the app calls it).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class e {

    public static Dialog a(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity).setMessage("Play services error " + errorCode).create();
    }
}
