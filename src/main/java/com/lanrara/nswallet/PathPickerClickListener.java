/*
 * Tapping the backup path text opens NSAlertDialog under request 334, the same code
 * ChooseFolderListener uses, so both end in one handler.
 */
package com.lanrara.nswallet;

import android.content.Intent;
import android.view.View;

final class PathPickerClickListener implements View.OnClickListener {
	final BackupRestoreFragment owner;
	
	PathPickerClickListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Intent p = new Intent(owner.getActivity(), NSAlertDialog.class);
		owner.startActivityForResult(p, 334);		
	}
}
