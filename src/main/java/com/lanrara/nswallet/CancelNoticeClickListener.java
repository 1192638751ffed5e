/*
 * Dialog button handler that only cancels the dialog it is attached to, for any button index.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class CancelNoticeClickListener implements DialogInterface.OnClickListener {
   
	final NSWalletMainScreen screen;

	CancelNoticeClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
