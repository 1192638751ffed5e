/*
 * Shows the activity's progress dialog and starts its worker thread. Any exception is printed and
 * otherwise ignored, for example the IllegalThreadStateException from starting a thread twice.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class DuplicateOkListener implements DialogInterface.OnClickListener {
    final Ac_Restore owner;
    
    DuplicateOkListener(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            this.owner.progressDialog.show();
            this.owner.workerThread.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
