/*
 * Dialog button handler that closes its dialog by cancelling it and does nothing else.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
		    
	DialogDismissListener(NSWalletLogin instance) {
		this.login = instance;
	}
		    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
