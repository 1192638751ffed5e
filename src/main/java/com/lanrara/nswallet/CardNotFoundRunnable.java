/*
 * A Runnable that, when run, asks the login screen to show its external-card-not-found message.
 */
package com.lanrara.nswallet;

final class CardNotFoundRunnable implements Runnable {

	final NSWalletLogin login;

	CardNotFoundRunnable(NSWalletLogin instance) {
		this.login = instance;
	}

	@Override
	public void run() {
		login.showExtCardNotFound();
	}

}
