/*
 * Context-menu handler that opens the dialer with the record's value as a tel: number, without
 * placing the call, then closes the context dialog.
 */
package com.lanrara.nswallet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialClickListener implements View.OnClickListener {
    
	private final CsvRecord item;
	final NSWalletMainScreen screen;

	DialClickListener(NSWalletMainScreen screen, CsvRecord item) {
		this.screen = screen;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		screen.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + item.value)));
		screen.contextDialog.cancel();
	}

}
