/*
 * Dialog button handler that sets "rate_us_popup" to true in default preferences, opens rating
 * through rateApp, then closes the dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class RateUsAcceptListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
    
	RateUsAcceptListener(NSWalletLogin instance) {
		this.login = instance;
	}
			
	@Override
	public void onClick(DialogInterface dialog, int which) {
		NSWalletLogin.defaultPreferences().edit().
				putBoolean("rate_us_popup", true).commit();
		login.rateApp();
		dialog.cancel();
	}

}
