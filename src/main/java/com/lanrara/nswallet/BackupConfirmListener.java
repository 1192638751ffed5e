/*
 * Handles the OK button of the manual backup dialog. It reads the comment typed into the dialog
 * view and asks BackupManager to create a backup. On success it shows a notice whose Close button
 * reloads the backup list.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

final class BackupConfirmListener implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	private final View v;
	
	BackupConfirmListener(BackupRestoreFragment owner, View v) {
		this.owner = owner;
		this.v = v;
	}

	@Override
	public final void onClick(DialogInterface dlg, int id) {
		String backupComment = (((EditText) v.findViewById(R.id.editTextBackupComment)).getText()).toString();
		// An empty comment is passed to createBackup as null rather than as an empty string, while
		// a comment of only spaces is kept as typed.
		if (backupComment == null || backupComment.equalsIgnoreCase("")) {
			backupComment = null;
		}
		try {
			BackupRestoreFragment.debugLog("confirmBackup()");				
			if (BackupManager.createBackup(0, backupComment)) {
				BackupRestoreFragment.debugLog("backup was created");
				AlertDialog.Builder before = new AlertDialog.Builder(owner.getActivity());
				before.setTitle(R.string.app_name);
				before.setIcon(R.drawable.nswalletlogo_medium);
				before.setMessage(R.string.nsw_backup_done);
				before.setNegativeButton(R.string.nsw_close, new BackupDoneListener(owner));
				AlertDialog alert = before.create();				
				alert.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
