/*
 * Dialog button handler that sets the same "rate_us_popup" flag as accepting does but skips
 * rateApp, then closes the dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class RateUsLaterListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
			
	RateUsLaterListener(NSWalletLogin instance) {
		this.login = instance;
	}
			
	@Override
	public void onClick(DialogInterface dialog, int which) {
		NSWalletLogin.defaultPreferences().edit().
				putBoolean("rate_us_popup", true).commit();
		dialog.cancel();
	}

}
