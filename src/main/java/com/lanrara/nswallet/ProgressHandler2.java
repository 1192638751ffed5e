/*
 * Drives the screen's progress dialog by message code: what 1 dismisses it and reloads the list, 2
 * sets the maximum from arg1, 3 only dismisses, and any other sets progress to arg1.
 */
package com.lanrara.nswallet;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler2 extends Handler {
   
	final NSWalletMainScreen screen;

	ProgressHandler2(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			screen.progressDialog.dismiss();
			screen.loadList();
		} else if (msg.what == 2) {
			screen.progressDialog.setMax(msg.arg1);
		} else if (msg.what == 3) {
			screen.progressDialog.dismiss();
		} else {
			screen.progressDialog.setProgress(msg.arg1);
		}
	}
	
}
