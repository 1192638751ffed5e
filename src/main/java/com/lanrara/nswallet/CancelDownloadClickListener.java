/*
 * Cancel button of the overwrite prompt shown before a cloud download. Cancelling the prompt means
 * no download starts.
 */
package com.lanrara.nswallet;

final class CancelDownloadClickListener
implements android.content.DialogInterface.OnClickListener  
{
	final DownloadBackupClickListener handler;
	
	CancelDownloadClickListener(DownloadBackupClickListener handler) 
	{
		this.handler = handler;
	}

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which)
	{
		dialog.cancel();
	}

}
