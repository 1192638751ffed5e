package com.lanrara.nswallet;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ConfirmMoveListener implements DialogInterface.OnClickListener {
	final NSWalletMainScreen screen;
	private final WalletItem category;
	private final ArrayList items;

	ConfirmMoveListener(NSWalletMainScreen nSWalletMainScreen, WalletItem category2, ArrayList items2) {
		this.screen = nSWalletMainScreen;
		this.category = category2;
		this.items = items2;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		this.screen.shareItem(this.category, this.items);
	}
}
