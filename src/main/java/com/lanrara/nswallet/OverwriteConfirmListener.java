/*
 * Confirm button of the overwrite question: it passes the file name kept from when the dialog was
 * built to the browser's confirmFileName.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class OverwriteConfirmListener implements DialogInterface.OnClickListener {

	final NSWalletFileBrowser browser;
	private final String fileName;

	OverwriteConfirmListener(NSWalletFileBrowser browser, String fileName) {
		this.browser = browser;
		this.fileName = fileName;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		browser.confirmFileName(fileName);
	}
}
