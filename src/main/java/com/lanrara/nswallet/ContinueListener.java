/*
 * Dialog button handler that closes the dialog and then starts smart recovery on the login screen.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class ContinueListener implements DialogInterface.OnClickListener {
       
	final NSWalletLogin login;
	
	ContinueListener(NSWalletLogin instance) {
		this.login = instance;
	}
            
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog closes before smartRecovery runs.
		dialog.cancel();
		login.smartRecovery();
	}

}
