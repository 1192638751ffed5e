/*
 * Dialog button handler that closes the dialog first and then starts the premium purchase through
 * PurchaseManager; a failure to start is only logged.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.util.Log;

final class ReauthAltListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
		    
	ReauthAltListener(NSWalletLogin instance) {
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
