package com.lanrara.nswallet;

import android.content.DialogInterface;

final class MainScreenDismissListener implements DialogInterface.OnDismissListener {
  
	final NSWalletMainScreen screen;

	MainScreenDismissListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Redraws the list when the dialog closes, so its changes show.
		screen.listView.resetSwipeState();
	}

}
