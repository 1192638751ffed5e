/*
 * View click handler that opens the main screen's new-item dialog through a static call, then
 * cancels the screen's context dialog that held the button.
 */
package com.lanrara.nswallet;

import android.view.View;

final class ClosePopupRefreshListener implements View.OnClickListener {
	final NSWalletMainScreen screen;

	ClosePopupRefreshListener(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final void onClick(View v) {
		NSWalletMainScreen.showNewItemDialog(this.screen);
		this.screen.contextDialog.cancel();
	}
}
