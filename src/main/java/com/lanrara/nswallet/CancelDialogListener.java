/*
 * Dialog button handler that only cancels the dialog it belongs to; the stored main screen is not
 * used in the click.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final NSWalletMainScreen screen;

	CancelDialogListener(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		dialogInterface.cancel();
	}
}
