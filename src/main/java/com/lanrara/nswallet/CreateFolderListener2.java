/*
 * Dialog button handler that renames an entry. It reads the new name from the dialog's folder text
 * field and asks the wallet store to change the name given at construction to it.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

final class CreateFolderListener2 implements DialogInterface.OnClickListener {
	final NSWalletMainScreen screen;
	private final View view;
	private final String folderName;

	CreateFolderListener2(NSWalletMainScreen nSWalletMainScreen, View view, String folderName) {
		this.screen = nSWalletMainScreen;
		this.view = view;
		this.folderName = folderName;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		try {
			String itemName = ((EditText) this.view.findViewById(R.id.editTextFolder)).getText().toString();
			WalletStore.getInstance().updateName(this.folderName, itemName);
			// The list reloads only after the rename succeeds, so it shows the new name; a store
			// failure skips the reload and restarts the app instead.
			this.screen.loadList();
		} catch (WalletException e) {
			Log.getStackTraceString(e);
			AppInstance.restartApp();
		}
	}
}
