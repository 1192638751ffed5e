/*
 * Dialog button handler that resets the usage bracket and clears the promo, then starts the
 * premium purchase.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.util.Log;

final class ResetAndRetryListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
	
	ResetAndRetryListener(NSWalletLogin instance) {
		this.login = instance;
	}
			    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The reset and the promo clearing run before the purchase, so they stay in effect even
		// when starting the purchase throws.
		NSWalletLogin.resetUsageBracket(login);
		NSWalletLogin.clearPromo(login);
		try {
			PurchaseManager.getInstance().purchasePremium(login);
		} catch (Exception ex) {
			ex.printStackTrace();
			NSWalletLogin.logDebug(Log.getStackTraceString(ex));
		}
	}

}
