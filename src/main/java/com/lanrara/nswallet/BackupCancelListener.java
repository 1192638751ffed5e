/*
 * Closes the manual backup dialog by cancelling it, so no backup is created and the list is left
 * unchanged.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class BackupCancelListener implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	
	BackupCancelListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int idx) {
		dlg.cancel();
	}
}
