/*
 * When its dialog closes, this listener hands the fragment's pendingPath to showMessageDialog, so
 * the path kept by the unzip callbacks is shown to the user.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Shows the pending path once the dialog has been dismissed.
 */
final class OnDismissResetListener implements DialogInterface.OnDismissListener {
    final RestoreBackupFragment fragment;

    OnDismissResetListener(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A null pendingPath becomes an empty string first, so showMessageDialog always receives a
        // non-null value.
        if (this.fragment.pendingPath == null) {
            this.fragment.pendingPath = "";
        }
        this.fragment.showMessageDialog(this.fragment.pendingPath);
    }
}
