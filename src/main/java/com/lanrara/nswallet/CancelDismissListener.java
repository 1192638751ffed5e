/*
 * Dialog button handler used by the backup restore screen; a click cancels the dialog, so any
 * cancel or dismiss listeners set on it run.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Cancels the dialog when the button is clicked.
 */
final class CancelDismissListener implements DialogInterface.OnClickListener {
    final RestoreBackupFragment fragment;

    CancelDismissListener(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.cancel();
    }
}
