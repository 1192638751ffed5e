/*
 * Dialog button handler that closes the dialog and then starts the premium purchase through
 * PurchaseManager, only logging any exception it throws.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.util.Log;

final class ReauthListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
		    
	ReauthListener(NSWalletLogin instance) {
		this.login = instance;
	}
		    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		try {
			PurchaseManager.getInstance().purchasePremium(login);
		} catch (Exception ex) {
			ex.printStackTrace();
			NSWalletLogin.logDebug(Log.getStackTraceString(ex));
		}
	}

}
