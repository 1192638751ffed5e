/*
 * Confirms overwriting an existing local copy, then starts the cloud download of the stored remote
 * file with a BackupProgressCallback holding the progress dialog.
 */
package com.lanrara.nswallet;

import android.app.ProgressDialog;

import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudVersionException;

final class ConfirmDownloadClickListener 
implements android.content.DialogInterface.OnClickListener 
{
	final DownloadBackupClickListener handler;
	
	private final ProgressDialog progressDialog;
	private final String downloadPath;
	
	ConfirmDownloadClickListener(DownloadBackupClickListener handler,
			ProgressDialog dialog, String remoteFile) 
	{
		this.handler = handler;
		
		this.progressDialog = dialog;
		downloadPath = remoteFile;
	}

	@Override
	 public final void onClick(android.content.DialogInterface dialog, int which)
	{
		// The dialog is shown before the call so the callback can update or dismiss it. On a
		// version error it is dismissed here so it does not stay on screen.
		progressDialog.show();								

		try
		{
			CloudManager.getInstance().downloadFile(downloadPath, new BackupProgressCallback(this, progressDialog));
		}
		catch(CloudVersionException ex)
		{										
			if(progressDialog!=null)
			{
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}									

			ex.printStackTrace();
		}						
	}

}
