/*
 * Dismiss listener for the backup list's dialogs; when a dialog closes it clears the list view's
 * swipe state.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Resets the list once the dialog has been dismissed.
 */
final class DismissRefreshListener implements DialogInterface.OnDismissListener {
    final RestoreBackupFragment fragment;

    DismissRefreshListener(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.fragment.listView.resetSwipeState();
    }
}
