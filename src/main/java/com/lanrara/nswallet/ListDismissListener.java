/*
 * When the backup context menu is dismissed, it calls resetSwipeState on the fragment's list view.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class ListDismissListener 
implements android.app.Dialog.OnDismissListener 
{
	final RestoreBackupFragment fragment;
	
	ListDismissListener(RestoreBackupFragment fragment) 
	{
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface d) 
	{		
		fragment.listView.resetSwipeState();
	}

}
