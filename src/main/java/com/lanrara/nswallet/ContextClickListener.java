/*
 * View click handler that forwards the clicked view to the main screen's onContextClick, which
 * decides what that view means.
 */
package com.lanrara.nswallet;

import android.view.View;

final class ContextClickListener implements View.OnClickListener {
	final NSWalletMainScreen screen;

	ContextClickListener(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final void onClick(View view) {
		this.screen.onContextClick(view);
	}
}
