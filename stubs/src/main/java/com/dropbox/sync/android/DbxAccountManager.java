// Stand-in for the Dropbox Sync SDK's DbxAccountManager: linking is a flag in SharedPreferences.
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * startLink marks the account linked and starts LinkActivity for the caller's request code.
 * LinkActivity finishes at once with RESULT_OK, and Android hands that result to the caller's
 * onActivityResult. Robolectric does not run started activities by itself: a test delivers the
 * result with shadowOf(activity).receiveResult(startedIntent, Activity.RESULT_OK, null).
 */
public final class DbxAccountManager {
    private static final String LINKED = "linked";

    private final SharedPreferences prefs;
    private final DbxAccount account = new DbxAccount();

    private DbxAccountManager(Context context) {
        prefs = context.getSharedPreferences("dropbox_stand_in", Context.MODE_PRIVATE);
    }

    public static DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
        return new DbxAccountManager(context);
    }

    public boolean hasLinkedAccount() {
        return prefs.getBoolean(LINKED, false);
    }

    public DbxAccount getLinkedAccount() {
        return hasLinkedAccount() ? account : null;
    }

    public void startLink(Activity activity, int requestCode) {
        prefs.edit().putBoolean(LINKED, true).commit();
        activity.startActivityForResult(new Intent(activity, LinkActivity.class), requestCode);
    }

    public void unlink() {
        prefs.edit().remove(LINKED).commit();
    }

    public static class ConfigurationMismatchException extends RuntimeException {
    }
}
