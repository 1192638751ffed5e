/*
 * Handles taps in the file browser list. Tapping a folder opens it in the adapter and copies the
 * adapter's new path back into the browser. The path label and buttons are then refreshed. Tapping
 * a file only puts its name in the name box, without changing the path.
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;

import com.lanrara.nswallet.pro.R;

import java.io.File;

final class FileItemClickListener implements AdapterView.OnItemClickListener {

	final NSWalletFileBrowser browser;

	FileItemClickListener(NSWalletFileBrowser browser) {
		this.browser = browser;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		File file = browser.browserAdapter.getFile(i);
		// A folder is opened; a file only fills in the name field.
		if (file.isDirectory()) {
			browser.browserAdapter.open(i);
			browser.currentPath = browser.browserAdapter.getCurrentPath();

			// "/" is the list of storages, so a title is shown there instead of a bare slash.
			if (browser.currentPath.equals("/")) {
				browser.pathView.setText(browser.getString(R.string.nsw_my_storages));
			} else {
				browser.pathView.setText(browser.currentPath);
			}

			// Runs after currentPath is updated, so the buttons reflect the folder just opened.
			browser.updateButtons();
		} else {
			browser.fileNameEdit.setText(file.getName());
		}
	}
}
