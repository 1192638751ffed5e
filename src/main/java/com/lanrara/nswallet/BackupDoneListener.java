/*
 * Close button of the backup-done notice: after cancelling the notice it reloads the fragment's
 * adapter, so the new backup appears in the list.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class BackupDoneListener implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	
	BackupDoneListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int idx) {
		dlg.cancel();
		try {
			owner.adapter.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
