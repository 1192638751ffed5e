/*
 * Handles a folder dialog button by cancelling the dialog, with no other effect on the held
 * NSAlertDialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class FolderDialogDismissListener implements DialogInterface.OnClickListener {

	final NSAlertDialog dialog;

	FolderDialogDismissListener(NSAlertDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
