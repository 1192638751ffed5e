/*
 * Context-menu handler that takes the record at the screen's context position from the field
 * adapter, passes it to editField, then closes the context dialog.
 */
package com.lanrara.nswallet;

import android.view.View;

final class ItemDetailClickListener implements View.OnClickListener {
  
	final NSWalletMainScreen screen;

	ItemDetailClickListener(NSWalletMainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		CsvRecord item = (CsvRecord) screen.fieldAdapter.getItem(screen.contextPosition);
		NSWalletMainScreen.editField(screen, item);
		screen.contextDialog.cancel();
	}

}
