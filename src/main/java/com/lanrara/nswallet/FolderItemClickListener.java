/*
 * Navigates the folder picker when a row is tapped. The dialog's adapter opens that row, then the
 * dialog's path and path label are updated from the adapter's new current path and its buttons are
 * refreshed.
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {

	final NSAlertDialog dialog;

	FolderItemClickListener(NSAlertDialog dialog) {
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		try {
			dialog.adapter.open(i);
			dialog.pathView = (TextView) dialog.findViewById(R.id.TextViewPath);
			dialog.path = dialog.adapter.getCurrentPath();

			// The root "/" is shown as the localised storages label rather than a bare slash.
			if (dialog.path.equals("/")) {
				dialog.pathView.setText(dialog.getString(R.string.nsw_my_storages));
			} else {
				dialog.pathView.setText(dialog.path);
			}

			dialog.updateButtons();
		} catch(Exception ex) {}
	}
}
