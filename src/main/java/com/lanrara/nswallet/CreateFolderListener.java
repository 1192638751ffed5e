/*
 * Handles the confirm button of a folder-creation dialog. It reads the typed name, joins it to the
 * dialog's current path and asks BackupManager to create that directory. The folder list is
 * refreshed only when that call returns true, and the dialog is cancelled either way.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

final class CreateFolderListener implements DialogInterface.OnClickListener {

	final NSAlertDialog dialog;
	private final View view;

	CreateFolderListener(NSAlertDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		String title = ((EditText) view.findViewById(R.id.editTextFolder)).getText().toString();
		String newPath;

		// Avoids a doubled slash: path "/" plus "docs" gives "/docs", while "/sdcard" plus "docs"
		// gives "/sdcard/docs".
		if (dialog.path.endsWith("/")) {
			newPath = dialog.path + title;
		} else {
			newPath = dialog.path + "/" + title;
		}

		boolean isWritePermission = BackupManager.ensureDirectory(newPath);

		if (isWritePermission) {
			dialog.adapter.refresh();
			dialog.folderList.refreshDrawableState();
		}

		dialoginterface.cancel();
	}
}
