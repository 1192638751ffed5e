/*
 * On its dialog button, starts CSV export by passing the held Ac_Restore to the static
 * startCsvExport.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class RestoreAccessListener implements DialogInterface.OnClickListener {
	final Ac_Restore restore;

	RestoreAccessListener(Ac_Restore nswallet) {
		this.restore = nswallet;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Ac_Restore.startCsvExport(restore);
	}
}
