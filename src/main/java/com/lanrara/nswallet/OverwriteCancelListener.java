/*
 * Cancel button of the overwrite question: it cancels the dialog, so no file name is confirmed.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class OverwriteCancelListener implements DialogInterface.OnClickListener {

	final NSWalletFileBrowser browser;

	OverwriteCancelListener(NSWalletFileBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
