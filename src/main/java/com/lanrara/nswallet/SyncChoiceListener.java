/*
 * Handles the sync chooser. It closes the dialog, opens the storage destination, then acts on the
 * checked row. For the cloud download it shows a progress dialog, which CloudDownloadCallback
 * closes on completion before relaunching the login screen.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.widget.ListView;

import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudVersionException;
import com.lanrara.nswallet.pro.R;

final class SyncChoiceListener implements DialogInterface.OnClickListener {
	
	final NSWalletLogin login;
	private final ListView list;
	
	SyncChoiceListener(NSWalletLogin instance, ListView lv) {
		this.login = instance;
		this.list = lv;
	}
            
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		NSWalletLogin.askForStorageDestination(login);
		// Position 0 downloads the latest cloud copy, 1 opens restore, 2 discards the backup and
		// leaves the new-wallet form, whose store is opened above.
		switch (list.getCheckedItemPosition()) {
		case 0: {
			NSWalletLogin.showProgressDialog(login, R.string.nsw_downloading);
			// If getInstance or restoreLatest throws, including CloudVersionException, the
			// progress dialog is closed here and no message is shown.
			try {
				final CloudManager cloud = CloudManager.getInstance();
				cloud.restoreLatest(new CloudDownloadCallback(this));
			} catch (CloudVersionException version) { 
				login.dismissProgress();
			} catch (Exception ex) {
				login.dismissProgress();
				ex.printStackTrace();
			}
			break;
		}
		case 1: {
			login.openRestore();
			break;
		}
		case 2: {
			login.smartBackup = null;
			break;
		}
		}
	}
	
}
