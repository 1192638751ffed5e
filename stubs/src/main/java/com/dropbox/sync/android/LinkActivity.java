// Stand-in for the Dropbox Sync SDK's sign-in screen: there is nothing to sign in to, so it answers RESULT_OK.
package com.dropbox.sync.android;

import android.app.Activity;
import android.os.Bundle;

public final class LinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
