/*
 * Context-menu handler that moves the store into the selected entry and reloads the list. A
 * WalletException is only printed, so the reload and the dialog close still happen.
 */
package com.lanrara.nswallet;

import android.view.View;

final class DeleteItemClickListener implements View.OnClickListener {
   
	final NSWalletMainScreen screen;

	DeleteItemClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		WalletItem entry = screen.getSelectedItem();
		try {
			WalletStore.getInstance().goToEntry(entry.id);
		} catch (WalletException wa) {
			wa.printStackTrace();
		}
		screen.loadList();
		screen.contextDialog.cancel();
	}

}
