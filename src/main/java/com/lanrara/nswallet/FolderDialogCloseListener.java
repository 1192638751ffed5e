/*
 * Cancels the folder dialog when its button is pressed, doing nothing else with the NSAlertDialog
 * it holds.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class FolderDialogCloseListener implements DialogInterface.OnClickListener {

	final NSAlertDialog dialog;

	FolderDialogCloseListener(NSAlertDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
