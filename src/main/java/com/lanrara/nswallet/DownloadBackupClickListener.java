/*
 * Third action of a backup's context menu. In the local tab (storageMode 0) it shares the backup
 * zip through the system chooser. In the cloud tab it builds the remote name and a same-named file
 * in the backup folder. If that file already exists it asks before overwriting; otherwise it
 * starts the download at once with a progress dialog. The context menu is cancelled at the end,
 * except when the local adapter is missing.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dropbox.sync.android.DbxFileInfo;
import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudVersionException;
import com.lanrara.nswallet.pro.R;

import java.io.File;

final class DownloadBackupClickListener
implements android.view.View.OnClickListener 
{
	final RestoreBackupFragment fragment;
	
	DownloadBackupClickListener(RestoreBackupFragment fragment) 
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) 
	{	
		// storageMode 0 is the local tab; any other value takes the cloud branch.
		if(fragment.storageMode==0)
		{
			if(fragment.backupAdapter==null)
			{
				// Returning here skips the cancel at the end, so the context menu stays open.
				return;
			}		
	
			BackupEntry entry = (BackupEntry)fragment.backupAdapter.getItem(fragment.selectedPosition);
			
			try
			{	         
				// entry.name holds the backup's file path, so it is wrapped directly in a File.
				File f = new File(entry.name);
				
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("application/zip");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		
				// The chooser is titled with the backup's display title.
				fragment.startActivity(Intent.createChooser(share, entry.title));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			try
			{
				File localFile = null;
				String remoteFile = null;						
				
				// Dropbox is checked before Drive, so if both report active, the Dropbox listing
				// is used.
				if(CloudManager.getInstance().isDropboxActive())
				{
					if(fragment.dropboxBackups!=null)
					{															
						DbxFileInfo entry = fragment.dropboxBackups.getFile(fragment.selectedPosition);
						remoteFile = entry.path.toString();
						
						// The local copy keeps the remote file's name inside the backup folder.
						// For example, a remote file x.zip maps to the backup path, then the
						// separator, then x.zip.
						localFile = new File(BackupManager.getBackupPath()+File.separator+entry.path.getName());																								
					}
				}
				else if(CloudManager.getInstance().isDriveActive())
				{
					if(fragment.driveBackups!=null)
					{
						// For Drive, the string passed to downloadFile and the local file name are
						// both taken from the entry at selectedPosition.
						com.google.android.gms.drive.u resource = fragment.driveBackups.getBackup(fragment.selectedPosition);
						remoteFile = resource.b().a();
						
						localFile = new File(BackupManager.getBackupPath()+File.separator+resource.e());						
					}
				}

				// Both stay null when no provider is active or its adapter is missing, and then
				// nothing is downloaded.
				if((localFile != null)&&(remoteFile!=null))
				{
					// The progress dialog is built here but shown only when a download starts,
					// either below or from ConfirmDownloadClickListener.
					final ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
					dialog.setMessage(fragment.getString(R.string.nsw_downloading));			    					        	    				
					dialog.setIndeterminate(true);
					// It cannot be cancelled by the user; it is handed to the progress callback
					// along with the download.
					dialog.setCancelable(false);	
					dialog.setCanceledOnTouchOutside(false);					
					
					// An existing local file leads to an overwrite prompt, whose confirm button
					// downloads with a BackupProgressCallback. The direct path below uses a
					// RestoreProgressCallback instead.
					if(localFile.exists())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
						builder.setTitle(R.string.nsw_file_confirm_title);
						String message=fragment.getString(R.string.nsw_file_confirm_msg1)+" "+
								localFile.getName()+" "+
								fragment.getString(R.string.nsw_file_confirm_msg2);
						
						builder.setMessage(message);
												
						builder.setNegativeButton(R.string.nsw_cancel, new CancelDownloadClickListener(this));
						
						builder.setPositiveButton(R.string.nsw_ok, new ConfirmDownloadClickListener(
								this, dialog, remoteFile));
																
						builder.show();						
					}
					else
					{
						dialog.show();								

						try
						{
							CloudManager.getInstance().downloadFile(remoteFile, new RestoreProgressCallback(this, dialog));
						}
						catch(CloudVersionException ex)
						{										
							// On a version error the dialog is dismissed so it does not stay on
							// screen with no download running.
							if(dialog.isShowing())
							{
								dialog.dismiss();
							}
						}						
					}										
					
				}					
			}
			catch(CloudVersionException ex)
			{		
				
			}			
		}	
		
		// Reached after either branch, so the menu closes even while the overwrite prompt or the
		// download is still open.
		fragment.contextMenu.cancel();
	}

}
