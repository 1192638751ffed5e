/*
 * Context-menu handler that asks to confirm deleting the entry at the screen's context position,
 * then closes the context dialog.
 */
package com.lanrara.nswallet;

import android.view.View;

final class PositionActionClickListener implements View.OnClickListener {
  
	final NSWalletMainScreen screen;

	PositionActionClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		NSWalletMainScreen.confirmDelete(screen, screen.contextPosition);
		screen.contextDialog.cancel();
	}

}
