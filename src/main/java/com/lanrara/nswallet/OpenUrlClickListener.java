/*
 * Context-menu handler that opens the record's value with a VIEW intent, then closes the context
 * dialog.
 */
package com.lanrara.nswallet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {
   
  private final CsvRecord item;
	final NSWalletMainScreen screen;

	OpenUrlClickListener(NSWalletMainScreen screen, CsvRecord item) {
		this.screen = screen;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		if (!item.value.contains("http://") && !item.value.contains("https://")) {
			screen.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://" + item.value)));
		} else {
			screen.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(item.value)));
		}
		screen.contextDialog.cancel();
	}
	
}
