/*
 * Acts on the checked row of the restore chooser. Position 0 restores login.smartBackup by name
 * and reports the result. Position 1 opens the restore screen. Position 2 forgets the backup and
 * relaunches. The dialog is cancelled after any choice.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

final class RestoreChoiceListener implements DialogInterface.OnClickListener {
	
	final NSWalletLogin login;
	private final ListView list;
    
	RestoreChoiceListener(NSWalletLogin instance, ListView lv) {
		this.login = instance;
		this.list = lv;
	}
            
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// getCheckedItemPosition gives -1 (ListView.INVALID_POSITION) when no row is checked; that
		// matches no case, so the dialog just closes.
		switch (list.getCheckedItemPosition()) {
		case 0: {
			try {
				// Needs login.smartBackup to be set, as FindBackupTask leaves it; a null backup
				// throws here and the catch shows the restore-failed message.
				final Boolean result = BackupManager.restoreBackup(
						login.smartBackup.name);
				// The message names the restored backup, or says that the restore failed.
				if (result) {
					NSWalletLogin.showRestoreMessage(login, login.smartBackup.name);
				} else {
					NSWalletLogin.showRestoreMessage(login, login.getString(R.string.nsw_restore_failed));
				}
			} catch (Exception e) {
				Log.getStackTraceString(e);
				e.printStackTrace();
				NSWalletLogin.showRestoreMessage(login, login.getString(R.string.nsw_restore_failed));
			}
			break;
		}
		case 1: {
			login.openRestore();
			break;
		}
		case 2: {
			login.smartBackup = null;
			NSWalletLogin.relaunch(login);
			break;
		}
		}
		dialog.cancel();
	}
	
}
