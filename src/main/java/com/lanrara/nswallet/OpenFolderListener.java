/*
 * Dialog button handler that creates a folder from the typed name and selects it in the store. It
 * then opens the icon grid activity for that folder, passing the folder's id and the alternate
 * icon mode.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

final class OpenFolderListener implements DialogInterface.OnClickListener {
	final NSWalletMainScreen screen;
	private final View view;

	OpenFolderListener(NSWalletMainScreen nSWalletMainScreen, View view) {
		this.screen = nSWalletMainScreen;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		try {
			String folderName = ((EditText) this.view.findViewById(R.id.editTextFolder)).getText().toString();
			// The folder is selected first so that getSelectedEntry below returns the new folder
			// for the intent's id.
			WalletStore.getInstance().selectEntry(WalletStore.getInstance().createFolder(folderName));
			// This is called before startActivity, while the screen is still in front.
			NSWalletMainScreen.markReturningFromChild(this.screen);
			Intent i = new Intent(this.screen.getApplicationContext(), NSWalletIconGrid.class);
			i.putExtra("extra_icontype", IconConstants.MODE_ALTERNATE);
			i.putExtra("extra_folderid", WalletStore.getInstance().getSelectedEntry().id);
			this.screen.startActivity(i);
		} catch (WalletException e) {
			Log.getStackTraceString(e);
			AppInstance.restartApp();
		}
	}
}
