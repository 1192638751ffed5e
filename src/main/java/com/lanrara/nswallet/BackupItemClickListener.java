/*
 * Opens a context menu for a tapped backup row. The row position is stored in the fragment's
 * selectedPosition, which the delete, restore and share options read when clicked. The menu uses
 * the single dialog kept in contextMenuDialog. SelectionListener builds the same menu for a right
 * swipe, so a change to the layout or the options must be made in both places.
 */
package com.lanrara.nswallet;

import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

final class BackupItemClickListener implements AdapterView.OnItemClickListener {
	final BackupRestoreFragment owner;
	
	BackupItemClickListener(BackupRestoreFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored before the menu is built because the option listeners below get only the owner
		// and look up the entry by this position.
		owner.selectedPosition = position;
		// The dialog is created once and then reused; the no-title feature must be requested
		// before any content view is set, which is why it happens only at creation.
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
			BackupEntry be = (BackupEntry) owner.adapter.getItem(position);
			iv.setImageResource(R.drawable.backup_list_icon);
			tv.setText(be.title);

			LinearLayout menu1 = (LinearLayout) dialogView.findViewById(R.id.menu1Backups);
			LinearLayout menu2 = (LinearLayout) dialogView.findViewById(R.id.menu2Backups);
			LinearLayout menu3 = (LinearLayout) dialogView.findViewById(R.id.menu3Backups);
			if (menu1 != null) menu1.setOnClickListener(new DeleteOptionListener(owner));
			if (menu2 != null) menu2.setOnClickListener(new RestoreOptionListener2(owner));
			if (menu3 != null) menu3.setOnClickListener(new ShareOptionListener(owner));
			
			// Reached only when the entry loads and the options are wired; on an exception the
			// dialog still opens, with this block left as inflated.
			rl.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}
					
		owner.contextMenuDialog.setCancelable(true);
		owner.contextMenuDialog.setCanceledOnTouchOutside(true);
		owner.contextMenuDialog.setOnDismissListener(new ContextMenuDismissListener2(owner));
		owner.contextMenuDialog.setContentView(dialogView);
		owner.contextMenuDialog.show();
	}
}
