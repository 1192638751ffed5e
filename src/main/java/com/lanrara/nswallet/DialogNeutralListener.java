/*
 * Dialog button handler for a neutral choice that only cancels the dialog it belongs to.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class DialogNeutralListener implements DialogInterface.OnClickListener {

	final NSWalletLogin login;
		    
	DialogNeutralListener(NSWalletLogin instance) {
		this.login = instance;
	}
		    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
