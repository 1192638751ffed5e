package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Restores the entry captured when the confirmation was built. The result dialog names the entry,
 * or says that the restore failed.
 */
final class RestoreConfirmListener implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	private final BackupEntry be;
	
	RestoreConfirmListener(BackupRestoreFragment owner, BackupEntry be) {
		this.owner = owner;
		this.be = be;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int idx) {
		owner.restoreAndShowResult(be.name);
	}
}
