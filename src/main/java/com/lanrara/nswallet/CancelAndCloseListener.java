/*
 * Dialog button handler for the backup restore screen: it cancels the dialog, then rebuilds the
 * backup list through the fragment's backupAdapter.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Cancels the dialog and reloads the backup list.
 */
final class CancelAndCloseListener implements DialogInterface.OnClickListener {
    final RestoreBackupFragment fragment;

    CancelAndCloseListener(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // A failing reload is only printed; the dialog is already cancelled by then.
        try {
            this.fragment.backupAdapter.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
