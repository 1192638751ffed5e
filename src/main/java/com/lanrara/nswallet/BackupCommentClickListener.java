/*
 * Handles the OK button of the manual backup dialog. It reads the comment typed into the dialog
 * view, creates a backup with it, and on success has the fragment show its completion dialog.
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

final class BackupCommentClickListener 
implements android.content.DialogInterface.OnClickListener  
{
	private final View dialogView;
	final RestoreBackupFragment fragment;
	
	BackupCommentClickListener(RestoreBackupFragment fragment,
			View promptsView) 
	{
		this.fragment = fragment;
		
		dialogView = promptsView;
	}

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which)
	{
		EditText edittext = (EditText) dialogView.findViewById(R.id.editTextBackupComment);
		
		String comment = edittext.getText().toString();
		
		// An empty comment is passed on as null rather than as an empty string.
		if((comment==null)||(comment.equalsIgnoreCase("")))
		{
			comment = null;
		}
		
		try
		{
			// A false result shows nothing. An exception is only printed.
			if(BackupManager.createBackup(0, comment))
			{
				fragment.showBackupDoneDialog();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
