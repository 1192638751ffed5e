package com.lanrara.nswallet;

import android.content.DialogInterface;

final class MainScreenDismissListener implements DialogInterface.OnDismissListener {
  
	final NSWalletMainScreen screen;

	MainScreenDismissListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Puts back a row left swiped aside when the dialog closes.
		screen.listView.resetSwipeState();
	}

}
