/*
 * Choose button of the wrong-folder warning: it opens NSAlertDialog for a result under 334, which
 * onActivityResult treats as a new backup folder.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.Intent;

final class ChooseFolderListener implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	
	ChooseFolderListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Intent p = new Intent(owner.getActivity(), NSAlertDialog.class);
		owner.startActivityForResult(p, 334);
	}
}
