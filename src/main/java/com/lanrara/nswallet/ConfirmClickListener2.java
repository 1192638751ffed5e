package com.lanrara.nswallet;

import android.view.View;

/**
 * Handles the confirm button of the backup item dialog: runs the chosen
 * action and closes the dialog.
 */
final class ConfirmClickListener2 implements View.OnClickListener {
    final RestoreBackupFragment fragment;

    ConfirmClickListener2(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onClick(View v) {
        // Without an adapter no path can be resolved, so the click is ignored and the menu stays
        // open.
        if (this.fragment.backupAdapter != null) {
            String path = RestoreBackupFragment.resolvePath(this.fragment, this.fragment.selectedPosition);
            // Start mode 1 deletes the selected backup file; any other mode restores.
            if (this.fragment.startMode == 1) {
                RestoreBackupFragment.deleteBackupFile(this.fragment, path);
            } else {
                RestoreBackupFragment.performRestore(this.fragment);
            }
            this.fragment.contextMenu.cancel();
        }
    }
}
