/*
 * Positive button of the missing-folder alert. It opens the fragment's folder picker, whose result
 * returns under request code 334.
 */
package com.lanrara.nswallet;

final class ChoosePathClickListener
implements android.content.DialogInterface.OnClickListener  
{
	final RestoreBackupFragment fragment;
	
	ChoosePathClickListener(RestoreBackupFragment fragment) 
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which)
	{
		fragment.chooseBackupPath();
	}

}
