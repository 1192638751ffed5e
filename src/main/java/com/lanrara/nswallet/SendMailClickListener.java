/*
 * Context-menu handler that opens a chooser, titled with the send-mail string, for a SENDTO mailto
 * intent addressed to the record's value, then closes the context dialog.
 */
package com.lanrara.nswallet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanrara.nswallet.pro.R;

final class SendMailClickListener implements View.OnClickListener {
   
  private final CsvRecord item;
	final NSWalletMainScreen screen;

	SendMailClickListener(NSWalletMainScreen screen, CsvRecord item) {
		this.screen = screen;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		// Uri.fromParts escapes the value as the scheme-specific part.
		Intent mailIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", item.value, null));
		screen.startActivity(Intent.createChooser(mailIntent, screen.getString(R.string.nsw_send_mail)));
		screen.contextDialog.cancel();
	}

}
