/*
 * Dismiss handler that resets the swipe state of the screen's list view whenever its dialog
 * closes.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
   
	final NSWalletMainScreen screen;

	RefreshOnDismissListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		screen.listView.resetSwipeState();
	}

}
