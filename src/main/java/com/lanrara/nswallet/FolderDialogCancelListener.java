/*
 * Closes the folder dialog by cancelling it when its button is pressed, and takes no other action.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class FolderDialogCancelListener implements DialogInterface.OnClickListener {

	final NSAlertDialog dialog;

	FolderDialogCancelListener(NSAlertDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
