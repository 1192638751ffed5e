/*
 * Cancels the dialog, then calls reset on the shared CsvExporter instance, which the separator
 * spinner also writes to.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class RestoreCsvCancelListener implements DialogInterface.OnClickListener {

	final Ac_Restore restore;

	RestoreCsvCancelListener(Ac_Restore nswallet) {
		this.restore = nswallet;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		com.lanrara.nswallet.csv.CsvExporter.getInstance().reset();
	}
}
