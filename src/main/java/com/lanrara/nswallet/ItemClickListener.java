/*
 * List click handler that passes only the clicked position to the screen's static onListItemClick;
 * the view and row id are ignored.
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final NSWalletMainScreen screen;

	ItemClickListener(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View arg1, int position, long arg3) {
		NSWalletMainScreen.onListItemClick(this.screen, position);
	}
}
