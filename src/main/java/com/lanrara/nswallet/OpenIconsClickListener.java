package com.lanrara.nswallet;

import android.content.Intent;
import android.view.View;

import com.lanrara.nswallet.icons.NSWalletIconList;

final class OpenIconsClickListener implements View.OnClickListener {
  
	final NSWalletMainScreen screen;

	OpenIconsClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		try {
			// The entry is selected first, and the selected entry is read only after that.
			WalletStore.getInstance().selectEntry(screen.getSelectedItem());
			screen.currentFolder = screen.getSelectedItem();
			Intent iconsIntent;
			// A folder opens the grid in MODE_ALTERNATE with a folder id. Any other entry opens
			// the list in MODE_DEFAULT with an item id. The entry's id is passed in both cases.
			if (WalletStore.getInstance().getSelectedEntry().isFolder) {
				iconsIntent = new Intent(screen.getApplicationContext(), NSWalletIconGrid.class);
				iconsIntent.putExtra("extra_icontype", IconConstants.MODE_ALTERNATE);
				iconsIntent.putExtra("extra_folderid", WalletStore.getInstance().getSelectedEntry().id);
			} else {
				iconsIntent = new Intent(screen.getApplicationContext(), NSWalletIconList.class);
				iconsIntent.putExtra("extra_icontype", IconConstants.MODE_DEFAULT);
				iconsIntent.putExtra("extra_itemid", WalletStore.getInstance().getSelectedEntry().id);
			}				
			NSWalletMainScreen.markReturningFromChild(screen);
			screen.startActivity(iconsIntent);
		} catch (WalletException we) {
			we.printStackTrace();
			NSWalletMainScreen.closeAndFinish(screen);		
		}
		screen.contextDialog.cancel();
	}

}
