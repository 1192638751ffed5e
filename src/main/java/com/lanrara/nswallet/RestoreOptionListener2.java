/*
 * Restore option of the context menu. It restores the backup at selectedPosition, asking first in
 * start mode 1 and restoring at once otherwise, then closes the menu.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.view.View;

import com.lanrara.nswallet.pro.R;

final class RestoreOptionListener2 implements View.OnClickListener {
	final BackupRestoreFragment owner;
	
	RestoreOptionListener2(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.adapter != null) {
			// Captured here so the confirmation passes this entry to RestoreConfirmListener even
			// if selectedPosition changes later.
			final BackupEntry be = (BackupEntry) owner.adapter.getItem(owner.selectedPosition);
			if (owner.startMode == 1) {
				// ask for confirmation first
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
				builder.setIcon(R.drawable.nswalletlogo_small);
				builder.setTitle(R.string.nsw_restore2);
				StringBuilder sb = new StringBuilder(owner.getString(R.string.nsw_restore_confirm1));
				sb.append(" ").append(be.title).append(" (").append(be.comment);
				sb.append(")? ").append(owner.getString(R.string.nsw_restore_confirm2));
				builder.setMessage(sb.toString());
				builder.setPositiveButton(R.string.nsw_restore, new RestoreConfirmListener(owner, be))
					   .setNegativeButton(R.string.nsw_cancel, new RestoreCancelListener2(owner));
				builder.create();
				builder.show();
			} else {
				owner.restoreAndShowResult(be.name);
			}
			// Cancelled right after the confirmation or result dialog is shown; when the adapter
			// is null nothing happens, and the menu stays open.
			owner.contextMenuDialog.cancel();
		}
	}
}
