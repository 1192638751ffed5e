package com.lanrara.nswallet;

import android.content.DialogInterface;

/*
 * Clear backup data listener.
 */
final class ClearBackupListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
			
	ClearBackupListener(NSWalletLogin instance) {
		this.login = instance;
	}
			
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Forgets the detected backup and closes; nothing is restored, and the store is opened
		// for a new wallet.
		login.smartBackup = null;
		NSWalletLogin.askForStorageDestination(login);
		dialog.cancel();
	}
	
}
