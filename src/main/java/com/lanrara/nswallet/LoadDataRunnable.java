package com.lanrara.nswallet;

final class LoadDataRunnable implements Runnable {
	final NSWalletMainScreen screen;

	LoadDataRunnable(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final void run() {
		try {
			WalletStore.getInstance().writeParsedXml(this.screen.handler);
		} catch (WalletException e) {
			// the store is gone, as in the other background runs: start again from the login
			e.printStackTrace();
			AppInstance.restartApp();
		}
	}
}
