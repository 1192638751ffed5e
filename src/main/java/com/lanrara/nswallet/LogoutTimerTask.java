package com.lanrara.nswallet;

import java.util.TimerTask;

/**
 * Timer task for the logout service.
 */
final class LogoutTimerTask extends TimerTask {

	final NSWalletLogoutService service;

	LogoutTimerTask(NSWalletLogoutService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Runs on the Timer thread; running picks stopRunning over the broadcast.
		if (service.running) {
			NSWalletLogoutService.stopRunning(service);
		} else {
			NSWalletLogoutService.sendLogoutBroadcast(service);
		}
	}

}
