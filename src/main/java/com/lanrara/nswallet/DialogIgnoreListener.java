/*
 * Dialog button handler that cancels the dialog when its button is clicked, with no other effect.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class DialogIgnoreListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
		    
	DialogIgnoreListener(NSWalletLogin instance) {
		this.login = instance;
	}
		    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
