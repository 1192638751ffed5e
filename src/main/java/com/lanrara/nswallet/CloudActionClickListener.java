/*
 * Click handler that starts the sale purchase flow through PurchaseManager for the login screen.
 */
package com.lanrara.nswallet;

import android.util.Log;
import android.view.View;

final class CloudActionClickListener implements View.OnClickListener {

	final NSWalletLogin login;
			
	CloudActionClickListener(NSWalletLogin instance) {
		this.login = instance;
	}
			
	@Override
	public void onClick(View view) {
		// A failure to start the purchase is only logged, so the click then has no visible effect.
		try {
			PurchaseManager.getInstance().purchaseSale(login);
		} catch (Exception ex) {
			ex.printStackTrace();
			NSWalletLogin.logDebug(Log.getStackTraceString(ex));
		}
	}

}
