/*
 * Item click listener for a single-choice settings dialog: it reads the checked row and passes the
 * matching value from the list to the fragment's brute-force setting change.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.ArrayList;

final class SingleChoiceClickListener implements android.content.DialogInterface.OnClickListener {
	final SettingsFragment fragment;
	private final int initialPosition;
	private final ArrayList values;
	
    SingleChoiceClickListener(SettingsFragment fragment, int position, ArrayList values) {
        this.fragment = fragment;
        this.initialPosition = position;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
		ListView listView = ((AlertDialog)dialog).getListView();
		int selected = listView.getCheckedItemPosition();
		
		if (initialPosition == selected) {
            dialog.cancel();
		}
		
		// The values must line up with the dialog rows; e.g. checked row 2 with values [3, 5, 10]
		// passes 10.
		int newValue = (Integer)this.values.get(selected);		
		this.fragment.startBruteForceChange(newValue);
    }
}
