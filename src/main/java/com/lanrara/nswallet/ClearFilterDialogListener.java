/*
 * Dialog button handler that clears the wallet store's selected entry by selecting null, then
 * cancels the dialog. If the store fails, the app is restarted.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.util.Log;

final class ClearFilterDialogListener implements DialogInterface.OnClickListener {
	final NSWalletMainScreen screen;

	ClearFilterDialogListener(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		try {
			WalletStore.getInstance().selectEntry((WalletItem) null);
		} catch (WalletException e) {
			Log.getStackTraceString(e);
			AppInstance.restartApp();
		}
		// This sits outside the try, so the dialog is cancelled even after a store failure has
		// asked for a restart.
		dialogInterface.cancel();
	}
}
