package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.util.Log;

final class ExecuteClickListener implements DialogInterface.OnClickListener {
   
	final NSWalletMainScreen screen;

	ExecuteClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		try {
			// Failures are printed and passed to writeDebugLog. This listener leaves the dialog open.
			PurchaseManager.getInstance().purchasePremium(screen);
		} catch (Exception e) {
			e.printStackTrace();
			NSWalletMainScreen.writeDebugLog(Log.getStackTraceString(e));
		}
	}

}
