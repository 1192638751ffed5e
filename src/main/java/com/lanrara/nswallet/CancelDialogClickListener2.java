/*
 * Negative-button handler that cancels the dialog it is attached to, so the dialog closes with no
 * other action.
 */
package com.lanrara.nswallet;

final class CancelDialogClickListener2
implements android.content.DialogInterface.OnClickListener  
{
	final RestoreBackupFragment fragment;
		
	CancelDialogClickListener2(RestoreBackupFragment fragment) 
	{		
		this.fragment = fragment;
	}

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which)
	{
		dialog.cancel();
	}

}
