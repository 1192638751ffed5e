/*
 * Context-menu handler that opens the rename dialog for the selected item, then closes the context
 * dialog.
 */
package com.lanrara.nswallet;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
   
	final NSWalletMainScreen screen;

	ToggleClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		NSWalletMainScreen.showRenameDialog(screen, screen.getSelectedItem());
		screen.contextDialog.cancel();
	}

}
