/*
 * Delete action of a backup's context menu. It asks the fragment to confirm deleting the selected
 * row, then cancels the menu.
 */
package com.lanrara.nswallet;

import android.view.View;

final class DeleteBackupClickListener 
implements android.view.View.OnClickListener 
{
	final RestoreBackupFragment fragment;
	
	DeleteBackupClickListener(RestoreBackupFragment fragment) 
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) 
	{		
		// showContextMenu set selectedPosition when the menu opened.
		fragment.confirmDeleteBackup(fragment.selectedPosition);
		
		fragment.contextMenu.cancel();
	}

}
