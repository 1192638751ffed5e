/*
 * Applies messages to the settings fragment's progress dialog on the thread the handler was
 * created on.
 */
package com.lanrara.nswallet;

import android.os.Handler;
import android.os.Message;

final class ProgressMessageHandler extends Handler
{
	final SettingsFragment host;
	
	ProgressMessageHandler(SettingsFragment host)
	{
		super();
		this.host = host;
	}
	
	@Override 
	public final void handleMessage(Message msg)
	{
		// Code 2 sets the maximum from arg1, 3 dismisses the dialog, and 4 and 5 dismiss it and
		// show their result dialogs. Any other code sets the progress from arg1.
		if(msg.what == 4)
		{
			host.progressDialog.dismiss();
			host.showPasswordChangedDialog();
		}
		else if(msg.what == 5)
		{
			host.progressDialog.dismiss();
			host.showBruteForceChangedDialog();
		}
		else if(msg.what == 2)
		{
			host.progressDialog.setMax(msg.arg1);
		}
		else if(msg.what == 3)
		{
			host.progressDialog.dismiss();
		}
		else
		{
			host.progressDialog.setProgress(msg.arg1);
		}
	}
}
