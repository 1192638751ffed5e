/*
 * Cancel button of the new-folder dialog: it cancels the dialog and leaves the browser as it was.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class NewFolderCancelListener implements DialogInterface.OnClickListener {

	final NSWalletFileBrowser browser;

	NewFolderCancelListener(NSWalletFileBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
