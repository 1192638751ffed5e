/*
 * Runs the password check against WalletStore and reports the outcome to the login screen's
 * uiHandler. Message code 1 means valid, 2 means wrong, and 3 means the check threw
 * WalletException. The progress dialog is closed after each send.
 */
package com.lanrara.nswallet;

import android.os.Message;
import android.widget.EditText;

final class PasswordCheckRunnable implements Runnable {
	
	final NSWalletLogin login;
		    	
	private final EditText input;
		    	
	PasswordCheckRunnable(NSWalletLogin instance, EditText et) {
		this.login = instance;
		this.input = et;
	}
		    	
	@Override
	public void run() {
		Message message = null;
		// When uiHandler is null, the check still runs, but its outcome is not reported and
		// dismissProgress is not called.
		if (login.uiHandler != null) { 
			message = login.uiHandler.obtainMessage(); 
		}
		try {
			if (WalletStore.getInstance().login(input.getText().toString())) {
				// password is ok
				if (login.uiHandler != null && message != null) {
					message.what = 1;
					login.uiHandler.sendMessage(message);
					login.dismissProgress();
				}
			} else {
				// password is wrong
				if (login.uiHandler != null && message != null) {
					message.what = 2;
					login.uiHandler.sendMessage(message);
					login.dismissProgress();
				}
			}
		} catch (WalletException wex) {
			wex.printStackTrace();
			// exception while checking password
			if (login.uiHandler != null && message != null) {
				message.what = 3;
				login.uiHandler.sendMessage(message);
				login.dismissProgress();
			}
		}
	}

}
