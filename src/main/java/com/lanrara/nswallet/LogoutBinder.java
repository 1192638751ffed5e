package com.lanrara.nswallet;

import android.os.Binder;

/**
 * Binder instance for the logout service.
 */
public final class LogoutBinder extends Binder {

	/**
	 * Holds the service so bound clients can reach it.
	 */
	final NSWalletLogoutService service;

	public LogoutBinder(NSWalletLogoutService service) {
		this.service = service;
	}

}
