/*
 * Dialog button handler that resets the usage bracket, clears the promo and closes the dialog,
 * without starting a purchase.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class ResetListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
    
	ResetListener(NSWalletLogin instance) {
		this.login = instance;
	}
            
	@Override
	public void onClick(DialogInterface dialog, int which) {
		NSWalletLogin.resetUsageBracket(login);
		NSWalletLogin.clearPromo(login);
		dialog.cancel();
	}
	
}
