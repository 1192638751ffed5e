package com.lanrara.nswallet;

import android.content.DialogInterface;

import com.lanrara.nswallet.pro.R;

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
		try {
			if (BackupManager.restoreBackup(be.name)) {
				owner.showRestoreResult(be.name);
			} else {
				owner.showRestoreResult(owner.getString(R.string.nsw_restore_failed));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			owner.showRestoreResult(owner.getString(R.string.nsw_restore_failed));
		}
	}
}
