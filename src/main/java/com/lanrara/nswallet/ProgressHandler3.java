package com.lanrara.nswallet;

import android.os.Handler;
import android.os.Message;

import com.lanrara.nswallet.csv.CsvExporter;

/**
 * Receives restore progress messages on this handler's looper: what 1 finishes the import, 2 sets
 * the maximum, 3 only closes the dialog, and any other value sets progress from arg1.
 */
final class ProgressHandler3 extends Handler {

    final RestoreXmlFragment owner;

    ProgressHandler3(RestoreXmlFragment parent) {
        owner = parent;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Close progress dialog box
            owner.progressDialog.dismiss();
            // Wallet importing has completed
            owner.showRestoreResult(true, owner.importPath);
            CsvExporter.getInstance().reset();
        } else if (msg.what == 2) {
            // Set the progress bar maximum
            owner.progressDialog.setMax(msg.arg1);
        } else if (msg.what == 3) {
            // Close progress dialog box
            owner.progressDialog.dismiss();
        } else {
            // Update the progress bar
            owner.progressDialog.setProgress( msg.arg1 );
        }
    }

}
