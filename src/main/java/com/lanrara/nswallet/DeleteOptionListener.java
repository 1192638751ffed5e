/*
 * Delete option of the context menu: it asks the user to confirm deleting the backup at
 * selectedPosition, then closes the menu.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.view.View;

import com.lanrara.nswallet.pro.R;

final class DeleteOptionListener implements View.OnClickListener {
	final BackupRestoreFragment owner;
	
	DeleteOptionListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.adapter != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
			builder.setTitle(R.string.nsw_confirmation);
			// The entry is fixed now and passed to DeleteConfirmListener, so the later click
			// deletes this file whatever position is selected by then.
			BackupEntry be = (BackupEntry) owner.adapter.getItem(owner.selectedPosition);
			try {
				// If the message cannot be built, the dialog still opens, just without text.
				StringBuilder message = new StringBuilder(owner.getResources().getString(R.string.nsw_delete_backup_file));
				message.append("\n'").append(be.title).append("'");
				builder.setMessage(message.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			builder.setNegativeButton(R.string.nsw_no, new DeleteCancelListener(owner));
			builder.setPositiveButton(R.string.nsw_yes, new DeleteConfirmListener(owner, be));
			
			final AlertDialog dialog = builder.create();
			// The swiped row is put back after either button closes the dialog.
			dialog.setOnDismissListener(new DeleteDialogDismissListener(owner));
			dialog.show();
		}
		// The menu is cancelled even when the adapter is null, and its own dismiss listener resets
		// the swipe state.
		owner.contextMenuDialog.cancel();
	}
}
