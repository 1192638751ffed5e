package com.lanrara.nswallet;

import java.util.TimerTask;

/**
 * Timer task for the logout service.
 */
final class LogoutTimerTask extends TimerTask {

	final NSWalletLogoutService service;

	LogoutTimerTask(NSWalletLogoutService context) {
		this.service = context;
	}

	@Override
	public final void run() {
		// Runs on the Timer thread; running picks status four over five.
		if (service.running) {
			service.notifyStatusFour();
		} else {
			service.notifyStatusFive();
		}
	}

}
