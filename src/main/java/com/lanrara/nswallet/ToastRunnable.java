/*
 * A Runnable that shows a long toast with the given text, using the login screen's application
 * context.
 */
package com.lanrara.nswallet;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

	final NSWalletLogin login;
	private final String text;

	ToastRunnable(NSWalletLogin instance, String message) {
		this.login = instance;
		this.text = message;
	}

	@Override
	public void run() {
		// Toast.makeText needs a thread with a looper, so this must run on one, such as the main
		// thread.
		Toast.makeText(login.getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

}
