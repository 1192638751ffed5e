/*
 * After confirmation, restores the backup at the file's absolute path through BackupManager, then
 * finishes the restore screen and restarts the app.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

import java.io.File;

final class RestoreFileConfirmListener implements DialogInterface.OnClickListener {

	final Ac_Restore restore;
	private final File file;

	RestoreFileConfirmListener(Ac_Restore nswallet, File file) {
		this.restore = nswallet;
		this.file = file;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
		// A failed restore is only logged; the screen still closes and the app still restarts.
		try {
			BackupManager.restoreBackup(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		restore.finish();
		AppInstance.restartApp();
	}
}
