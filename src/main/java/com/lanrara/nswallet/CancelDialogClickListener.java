/*
 * Dialog button handler that cancels the dialog passed to it, so a click on its button closes that
 * dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
   
	final NSWalletMainScreen screen;

	CancelDialogClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}

}
