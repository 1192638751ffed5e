/*
 * Copies the field at the screen's context position to the system clipboard, labelled with its
 * type code, and saves the clip's string form under clipboard_content in the default preferences.
 */
package com.lanrara.nswallet;

import android.content.ClipData;
import android.view.View;

final class CopyToClipboardClickListener implements View.OnClickListener {
  
	final NSWalletMainScreen screen;

	CopyToClipboardClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View item) {
		try {
			// Acts only while no folder is open, and the context dialog is cancelled either way.
			if (!WalletStore.getInstance().isFolderOpen()) {
  		        CsvRecord field = screen.fieldAdapter.getFieldAt(screen.contextPosition);
  				ClipData clip = ClipData.newPlainText(field.typeCode, field.value);
  				screen.clipboardManager.setPrimaryClip(clip);
			NSWalletMainScreen.getDefaultPrefs(screen).edit().putString("clipboard_content", screen.clipboardManager.getPrimaryClip().toString()).commit();
			}
		} catch (WalletException wa) {
			wa.printStackTrace();
			AppInstance.restartApp();
		}
		screen.contextDialog.cancel();
	}

}
