/*
 * Cancels its dialog when the button is pressed, leaving the held Ac_Restore screen open.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class RestoreCancelListener implements DialogInterface.OnClickListener {

	final Ac_Restore restore;

	RestoreCancelListener(Ac_Restore nswallet) {
		this.restore = nswallet;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
