package com.lanrara.nswallet;

import android.content.DialogInterface;

final class OverwriteCancelListener implements DialogInterface.OnClickListener {

	final NSWalletFileBrowser browser;

	OverwriteCancelListener(NSWalletFileBrowser browser2) {
		this.browser = browser2;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
