/*
 * Share option of the context menu. It sends the backup file at selectedPosition through a system
 * chooser titled with the entry's title, then closes the menu.
 */
package com.lanrara.nswallet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class ShareOptionListener implements View.OnClickListener {
	final BackupRestoreFragment owner;
	
	ShareOptionListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.adapter != null) {
			BackupEntry shareMe = (BackupEntry) owner.adapter.getItem(owner.selectedPosition);
			try {
			    File file = new File(shareMe.name);
			    Intent shareIntent = new Intent(Intent.ACTION_SEND);
			    // The file goes as a file Uri in EXTRA_STREAM with the zip MIME type, so the
			    // chooser lists apps that accept that type.
			    shareIntent.setType("application/zip");
			    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			    owner.startActivity(Intent.createChooser(shareIntent, shareMe.title));
			} catch (Exception e) {
				e.printStackTrace();
			}
			owner.contextMenuDialog.cancel();
		}
	}
}
