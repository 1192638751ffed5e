/*
 * Context-menu handler: premium users get the selected item shared with a prompt, and others get
 * the premium dialog. The context dialog closes either way.
 */
package com.lanrara.nswallet;

import android.view.View;

final class OpenClickListener implements View.OnClickListener {

	final NSWalletMainScreen screen;

	OpenClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View item) {
		if (AppInstance.isPremium()) {
			NSWalletMainScreen.shareItemWithPrompt(screen, screen.getSelectedItem());
		} else {
			screen.showPremiumDialog();
		}
		screen.contextDialog.cancel();
	}

}
