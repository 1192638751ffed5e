/*
 * Reacts to swipes on the backup list reported by the drag-and-swipe touch listener. A swipe to
 * the right opens the same context menu BackupItemClickListener builds. A swipe to the left asks
 * at once whether to delete the file. Both store the row in selectedPosition first. Any exception
 * while handling a swipe is printed, and AppInstance.restartApp is called.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;
import com.lanrara.nswallet.swipedraglist.SelectionCallback;

final class SelectionListener implements SelectionCallback {
	final BackupRestoreFragment owner;
	
	SelectionListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSwipe(final int[] positions, final boolean toLeft) {
		try {
			final int pos;
			if (owner.adapter != null) {
				// Only the last reported position is kept: for {2, 5} the swipe acts on row 5, and
				// an empty array leaves row 0.
				int _pos = 0;
				for (int p : positions) {
					_pos = p;
				}
				pos = _pos;				
			} else {
				// With no adapter there is no entry to look up, so the swipe is ignored.
				return;
			}
			if (!toLeft) {
				owner.selectedPosition = pos;
				// Shares the lazily created dialog with BackupItemClickListener; the no-title
				// feature is requested only on creation, before any content is set.
				if (owner.contextMenuDialog == null) {
					owner.contextMenuDialog = new Dialog(owner.getActivity());
					owner.contextMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				}
				
				LayoutInflater inflater = owner.contextMenuDialog.getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.custom_context_menu, null);
				
				LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.header_block);
				TextView tv = (TextView) dialogView.findViewById(R.id.textViewHeaderBlock);
				ImageView iv = (ImageView) dialogView.findViewById(R.id.imageViewHeaderBlock);
				ll.setBackgroundColor(Color.rgb(0x13, 0x13, 0x13));
				
				RelativeLayout rl = (RelativeLayout) dialogView.findViewById(R.id.backup_block);
	
				try {
					BackupEntry be = (BackupEntry) owner.adapter.getItem(pos);
					iv.setImageResource(R.drawable.backup_list_icon);
					tv.setText(be.title);

					LinearLayout menu1 = (LinearLayout) dialogView.findViewById(R.id.menu1Backups);
					LinearLayout menu2 = (LinearLayout) dialogView.findViewById(R.id.menu2Backups);
					LinearLayout menu3 = (LinearLayout) dialogView.findViewById(R.id.menu3Backups);
					if (menu1 != null) menu1.setOnClickListener(new DeleteOptionListener(owner));
					if (menu2 != null) menu2.setOnClickListener(new RestoreOptionListener2(owner));
					if (menu3 != null) menu3.setOnClickListener(new ShareOptionListener(owner));
					
					rl.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Log.getStackTraceString(e);
				}
							
				owner.contextMenuDialog.setCancelable(true);
				owner.contextMenuDialog.setCanceledOnTouchOutside(true);
				owner.contextMenuDialog.setOnDismissListener(new ContextMenuDismissListener2(owner));
				owner.contextMenuDialog.setContentView(dialogView);
				owner.contextMenuDialog.show();
			} else {
				// Set even though the delete dialog gets the entry directly, which keeps
				// selectedPosition in line with the swiped row.
				owner.selectedPosition = pos;
				AlertDialog.Builder before = new AlertDialog.Builder(owner.getActivity());
				before.setTitle(R.string.nsw_confirmation);
				
				BackupEntry be = (BackupEntry) owner.adapter.getItem(pos);
				try {
					StringBuilder delWallet = new StringBuilder(owner.getResources().getString(R.string.nsw_delete_backup_file));
					delWallet.append("\n'").append(be.title).append("'");
					before.setMessage(delWallet.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				before.setNegativeButton(R.string.nsw_no, new DeleteCancelListener(owner));
				before.setPositiveButton(R.string.nsw_yes, new DeleteConfirmListener(owner, be));
	
				final AlertDialog sillyDialog = before.create();
				// Yes and No both end in a dismiss, which resets the swipe state, so the row
				// slides back either way.
				sillyDialog.setOnDismissListener(new DeleteDialogDismissListener(owner));
				sillyDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Restarting the app is the recovery for any failure here, including a failed dialog
			// or list lookup.
			AppInstance.restartApp();
		}
	}

	@Override
	public boolean canSwipe(int position) {
		// Every row can be swiped.
		return true;
	}	
}
