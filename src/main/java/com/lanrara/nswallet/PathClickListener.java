/*
 * Tapping the backup path label opens the folder picker through the fragment; the chosen path
 * returns in onActivityResult under code 334.
 */
package com.lanrara.nswallet;

import android.view.View;

final class PathClickListener 
implements android.view.View.OnClickListener 
{
	final RestoreBackupFragment fragment;
		
	PathClickListener(RestoreBackupFragment fragment) 
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) 
	{										
		fragment.chooseBackupPath();		
	}

}
