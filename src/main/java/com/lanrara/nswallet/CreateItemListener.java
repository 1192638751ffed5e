/*
 * Dialog button handler that creates an item from the typed name. A name that createSpecialItem
 * accepts only refreshes the list. Any other name becomes a new store item, which is selected and
 * then opened in the icon list activity under its id.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.icons.NSWalletIconList;
import com.lanrara.nswallet.pro.R;

final class CreateItemListener implements DialogInterface.OnClickListener {
	final NSWalletMainScreen screen;
	private final View view;

	CreateItemListener(NSWalletMainScreen nSWalletMainScreen, View view) {
		this.screen = nSWalletMainScreen;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		try {
			String itemName = ((EditText) this.view.findViewById(R.id.editTextItem)).getText().toString();
			// The early return keeps special names from also being created as ordinary items.
			if (NSWalletMainScreen.createSpecialItem(itemName)) {
				this.screen.loadList();
				return;
			}
			// The new item is selected first so that getSelectedEntry below returns it for the
			// intent's item id.
			WalletStore.getInstance().selectEntry(WalletStore.getInstance().createItem(itemName));
			NSWalletMainScreen.markReturningFromChild(this.screen);
			Intent i = new Intent(this.screen.getApplicationContext(), NSWalletIconList.class);
			i.putExtra("extra_icontype", IconConstants.MODE_DEFAULT);
			i.putExtra("extra_itemid", WalletStore.getInstance().getSelectedEntry().id);
			this.screen.startActivity(i);
		} catch (WalletException e) {
			Log.getStackTraceString(e);
			AppInstance.restartApp();
		}
	}
}
