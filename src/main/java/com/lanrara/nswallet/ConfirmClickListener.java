/*
 * Dialog button handler that logs the screen out first and only then cancels the dialog, for any
 * button index.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
  
	final NSWalletMainScreen screen;

	ConfirmClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		screen.logout();
		dialogInterface.cancel();
	}

}
