/*
 * Dialog button handler that forgets the detected backup in smartBackup and closes the dialog,
 * without opening a storage destination.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

/*
 * Clear backup data listener.
 */
final class ClearBackupCancelListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
			
	ClearBackupCancelListener(NSWalletLogin instance) {
		this.login = instance;
	}
			
	@Override
	public void onClick(DialogInterface dialog, int which) {
		login.smartBackup = null;
		dialog.cancel();
	}

}
