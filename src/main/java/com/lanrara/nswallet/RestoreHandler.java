/*
 * Drives the restore activity's progress dialog from message codes. Code 1 dismisses it and
 * finishes the activity, 2 sets its maximum from arg1, and 3 only dismisses it. Any other code, 0
 * or 4 for example, sets the progress to arg1.
 */
package com.lanrara.nswallet;

import android.os.Handler;
import android.os.Message;

final class RestoreHandler extends Handler {
    final Ac_Restore owner;
    
    RestoreHandler(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            this.owner.progressDialog.dismiss();
            this.owner.finish();
        }
        else if (message.what == 2) {
            this.owner.progressDialog.setMax(message.arg1);
        }
        else if (message.what == 3) {
            this.owner.progressDialog.dismiss();
        }
        else {
            this.owner.progressDialog.setProgress(message.arg1);
        }
    }
}
