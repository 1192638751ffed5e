/*
 * Dialog button handler that calls restoreSelectedBackup on the fragment; any exception thrown by
 * the restore is only printed, so the click never fails.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Starts the restore when the dialog button is clicked.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    final RestoreBackupFragment fragment;

    RetryClickListener(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.fragment.restoreSelectedBackup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
