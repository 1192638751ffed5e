/*
 * Cancel button of the wrong-backup-folder warning; it only cancels the warning, so no folder
 * picker opens and no backup runs.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class BackupFailCancelListener implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	
	BackupFailCancelListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int idx) {
		dlg.cancel();
	}
}
