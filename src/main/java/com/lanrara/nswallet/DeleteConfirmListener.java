/*
 * Yes button of the delete confirmation: it deletes the file at the entry's name, then reloads the
 * list.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final BackupRestoreFragment owner;
	/**
	 * Captured when the dialog is built, so a later change to selectedPosition cannot redirect the
	 * delete.
	 */
	private final BackupEntry be;
	
	DeleteConfirmListener(BackupRestoreFragment owner, BackupEntry be) {
		this.owner = owner;
		this.be = be;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int idx) {
		try {
			new File(be.name).delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reload runs whether or not the file was removed, so the list shows what is on disk.
		owner.adapter.reload();
	}        	
}
