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

	CreateItemListener(NSWalletMainScreen nSWalletMainScreen, View view2) {
		this.screen = nSWalletMainScreen;
		this.view = view2;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		try {
			String itemName = ((EditText) this.view.findViewById(R.id.editTextItem)).getText().toString();
			if (NSWalletMainScreen.access$2300(itemName)) {
				this.screen.loadList();
				return;
			}
			WalletStore.getInstance().selectEntry(WalletStore.getInstance().loadEntry(itemName));
			NSWalletMainScreen.access$3500(this.screen);
			Intent i = new Intent(this.screen.getApplicationContext(), NSWalletIconList.class);
			i.putExtra("extra_icontype", IconType.ITEM);
			i.putExtra("extra_itemid", WalletStore.getInstance().getParentEntry().title);
			this.screen.startActivity(i);
		} catch (WalletException e) {
			Log.getStackTraceString(e);
			AppInstance.restartApp();
		}
	}
}
