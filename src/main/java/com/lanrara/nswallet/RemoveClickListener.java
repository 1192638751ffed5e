/*
 * Context-menu handler that passes the selected entry to cutEntry and reloads, but only with a
 * folder open or a header context. A WalletException restarts the app, and the context dialog
 * closes regardless.
 */
package com.lanrara.nswallet;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
   
	final NSWalletMainScreen screen;

	RemoveClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View item) {
		try {
			if ((WalletStore.getInstance().isFolderOpen()) || (screen.contextFromHeader)) {
				WalletItem i = screen.getSelectedItem();
				WalletStore.getInstance().cutEntry(i);
				screen.loadList();
			}
		} catch (WalletException wa) {
			wa.printStackTrace();
			AppInstance.restartApp();
		}
		screen.contextDialog.cancel();
	}

}
