/*
 * Dialog button handler that opens the preference screen on its cloud section and records the trip
 * in pendingAction.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.Intent;

final class ConfigureCloudListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
	
	ConfigureCloudListener(NSWalletLogin instance) {
		this.login = instance;
	}
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// pendingAction is set before launching, so the result that comes back under
		// login.requestCode can be tied to this cloud setup trip.
		login.pendingAction = NavigationTarget.WENT_FOR_CONFIGURE_CLOUD;
		Intent intent = new Intent(login.getApplicationContext(), 
				Ac_Preference.class);
		intent.putExtra("cloud screen", "cloud screen");
		login.startActivityForResult(intent, login.requestCode);
	}
	
}
