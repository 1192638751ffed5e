/*
 * Close button of the restore result dialog. In start mode 1 it closes the open WalletStore and
 * returns to the login screen; any other mode simply finishes the hosting activity.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

final class CloseRestoreListener implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	
	CloseRestoreListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		if (owner.startMode == 1) {
			try {
				// A failed close is logged, and the return to login still happens.
				if (WalletStore.getInstance() != null) {
					WalletStore.getInstance().close();
				}
			} catch (Exception e) {
				Log.getStackTraceString(e);
				Log.e("nswallet", "NSWalletRestoreBackupFragment.closeSession(): " + e.toString());
			}
			// return to login form
			try {
				Intent returnIntent = new Intent(owner.getActivity(), NSWalletLogin.class);
				// CLEAR_TOP closes the activities above an existing login screen in the task
				// instead of stacking a new one on top.
				returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				owner.getActivity().startActivity(returnIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			owner.getActivity().finish();
		}
	}
}
