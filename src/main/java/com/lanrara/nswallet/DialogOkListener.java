/*
 * Dialog button handler for confirming a message that only cancels the dialog it belongs to.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
		    
	DialogOkListener(NSWalletLogin instance) {
		this.login = instance;
	}
		    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
