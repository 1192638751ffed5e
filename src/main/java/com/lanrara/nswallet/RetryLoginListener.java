/*
 * Dialog button handler that closes the dialog and relaunches the login screen.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class RetryLoginListener implements DialogInterface.OnClickListener {
	
	final NSWalletLogin login;
    
	RetryLoginListener(NSWalletLogin instance) {
		this.login = instance;
	}
            
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog closes before relaunch runs.
		dialog.cancel();
		NSWalletLogin.relaunch(login);
	}
	
}
