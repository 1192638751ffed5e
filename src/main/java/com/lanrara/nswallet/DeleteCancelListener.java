package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Cancels the delete. The dismiss listener still puts back the swiped row.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	
	DeleteCancelListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int idx) {
		dlg.cancel();
	}
}
