/*
 * OK button of the new-folder dialog. It creates the typed folder inside the browser's current
 * path and refreshes the listing when that succeeds. The dialog is cancelled either way.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

final class NewFolderConfirmListener implements DialogInterface.OnClickListener {

	final NSWalletFileBrowser browser;
	private final View view;

	NewFolderConfirmListener(NSWalletFileBrowser browser, View view) {
		this.browser = browser;
		this.view = view;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		String title = ((EditText) view.findViewById(R.id.editTextFolder)).getText().toString();

		// The name is joined to currentPath with "/", e.g. "/sdcard" and "keys" give
		// "/sdcard/keys". If ensureDirectory returns false, the list is left unchanged.
		if (BackupManager.ensureDirectory(browser.currentPath + "/" + title)) {
			browser.browserAdapter.refresh();
		}

		dialoginterface.cancel();
	}
}
