package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Puts back the swiped row after the delete confirmation closes, whatever way it was dismissed.
 */
final class DeleteDialogDismissListener implements DialogInterface.OnDismissListener {
	final BackupRestoreFragment owner;
	
	DeleteDialogDismissListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dlg) {
		owner.listView.resetSwipeState();
	}
}
