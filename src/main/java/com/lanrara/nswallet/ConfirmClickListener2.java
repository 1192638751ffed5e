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
        // Without an adapter no title can be resolved, so the click is ignored and the menu stays
        // open.
        if (this.fragment.backupAdapter != null) {
            String title = this.fragment.getBackupTitleAt(this.fragment.selectedPosition);
            // Start mode 1 asks for confirmation first; any other mode restores.
            if (this.fragment.startMode == 1) {
                this.fragment.showRestoreConfirmation(title);
            } else {
                this.fragment.restoreSelectedBackup();
            }
            this.fragment.contextMenu.cancel();
        }
    }
}
