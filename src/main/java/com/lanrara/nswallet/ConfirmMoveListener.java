/*
 * Dialog button handler that, once the user confirms, hands its captured category and item list to
 * the screen's shareItem. The list is held as the reference that was passed in, so changes made to
 * it before the click are seen.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ConfirmMoveListener implements DialogInterface.OnClickListener {
	final NSWalletMainScreen screen;
	private final WalletItem category;
	private final ArrayList items;

	ConfirmMoveListener(NSWalletMainScreen nSWalletMainScreen, WalletItem category, ArrayList items) {
		this.screen = nSWalletMainScreen;
		this.category = category;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		this.screen.shareItem(this.category, this.items);
	}
}
