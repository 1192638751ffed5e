/*
 * Cancels the dialog and then finishes the Ac_Restore activity, so this button leaves the restore
 * screen.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class RestoreCloseListener implements DialogInterface.OnClickListener {

	final Ac_Restore restore;

	RestoreCloseListener(Ac_Restore nswallet) {
		this.restore = nswallet;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		restore.finish();
	}
}
