/*
 * Cancel button of the restore confirmation shown in start mode 1; it cancels the dialog and no
 * restore runs.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class RestoreCancelListener2 implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	
	RestoreCancelListener2(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int idx) {
		dlg.cancel();
	}
}
