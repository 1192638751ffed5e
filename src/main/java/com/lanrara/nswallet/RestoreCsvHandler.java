/*
 * Runs on the thread that created its fragment and turns import messages into dialog changes. A
 * message with what 1 closes the dialog, shows the success result and resets the exporter. What 2
 * sets the bar maximum to arg1, and what 3 only closes the dialog. Any other what sets progress to
 * arg1; for example, arg1 40 with a maximum of 80 fills half the bar.
 */
package com.lanrara.nswallet;

import android.os.Handler;
import android.os.Message;

import com.lanrara.nswallet.csv.CsvExporter;

/**
 * Updates the progress dialog of the CSV import and shows its result.
 */
final class RestoreCsvHandler extends Handler {
    final RestoreCsvFragment fragment;

    RestoreCsvHandler(RestoreCsvFragment restoreCsvFragment) {
        this.fragment = restoreCsvFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.fragment.progressDialog.dismiss();
            // The file path is read here, before reset is called on the exporter.
            this.fragment.showRestoreResult(true, CsvExporter.getInstance().getFile().getPath());
            CsvExporter.getInstance().reset();
        } else if (msg.what == 2) {
            this.fragment.progressDialog.setMax(msg.arg1);
        } else if (msg.what == 3) {
            this.fragment.progressDialog.dismiss();
        } else {
            this.fragment.progressDialog.setProgress(msg.arg1);
        }
    }
}
