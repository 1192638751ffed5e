/*
 * View click handler that opens the main screen's new-folder dialog, then cancels the screen's
 * context dialog that held the button.
 */
package com.lanrara.nswallet;

import android.view.View;

final class ClosePopupListener implements View.OnClickListener {
	final NSWalletMainScreen screen;

	ClosePopupListener(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final void onClick(View v) {
		this.screen.showNewFolderDialog();
		this.screen.contextDialog.cancel();
	}
}
