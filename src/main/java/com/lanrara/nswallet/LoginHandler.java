/*
 * Message handler for the login screen that hands every message to the default Handler behaviour
 * without acting on it.
 */
package com.lanrara.nswallet;

import android.os.Handler;
import android.os.Message;

/**
 * Login handler class.
 */
final class LoginHandler extends Handler {

	final NSWalletLogin login;

	LoginHandler(NSWalletLogin instance) {
		this.login = instance;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
	}
	
}
