/*
 * Share action of a local backup's context menu. It sends the backup zip through the system
 * chooser, then cancels the menu.
 */
package com.lanrara.nswallet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class ShareBackupClickListener 
implements android.view.View.OnClickListener 
{
	final RestoreBackupFragment fragment;
	
	ShareBackupClickListener(RestoreBackupFragment fragment) 
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) 
	{		
		if(fragment.backupAdapter!=null)
		{	
			// When storageMode is 1, or the adapter is null, nothing happens and the menu stays
			// open.
			if(fragment.storageMode!=1)
			{
				BackupEntry entry = (BackupEntry)fragment.backupAdapter.getItem(fragment.selectedPosition);
				
				 try
		         {
				      // entry.name holds the file path; Uri.fromFile turns it into the file URI
				      // attached as the stream.
				      File f = new File(entry.name);
				         
				      Intent share = new Intent(Intent.ACTION_SEND);
				      share.setType("application/zip");
				      share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				      
				      fragment.startActivity(Intent.createChooser(share, entry.title));
		         }
		         catch(Exception ex)
		         {
		        	 ex.printStackTrace();
		         }
				
				// The menu is cancelled even when starting the chooser failed.
				fragment.contextMenu.cancel();		
			}			
		}				
	}

}
