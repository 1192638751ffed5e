/*
 * Handler that drives the password-change progress dialog from message codes.
 */
package com.lanrara.nswallet;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	final Ac_PasswordChange owner;
	
	ProgressHandler(Ac_PasswordChange owner) { 
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message m) {                        
		// Code 1 is ignored; 2 sets the maximum from arg1, 3 closes the dialog, 4 closes it and
		// finishes the change, and any other code sets the progress from arg1.
		if (m.what != 1) {
			if (m.what == 2) {
				owner.progressDialog.setMax(m.arg1);
			}
			else if(m.what == 3) {
				owner.progressDialog.dismiss();
			}
			else if(m.what == 4) {
				owner.progressDialog.dismiss();
				Ac_PasswordChange.finishPasswordChange(owner);
			}
			else {
				
				owner.progressDialog.setProgress(m.arg1);
			}
		}                     
	}
}
