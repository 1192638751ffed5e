package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

final class SaveFolderClickListener implements DialogInterface.OnClickListener {
   
	private final EditText input;
	final NSWalletMainScreen screen;

	SaveFolderClickListener(NSWalletMainScreen screen, EditText input) {
		this.screen = screen;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		try {
			// The text is trimmed, so "  Work " searches for "Work" and a blank text only reloads the
			// list.
			String searchText = input.getText().toString().trim();
			if (!searchText.equals("")) {
				NSWalletMainScreen.showSearchProgress(screen);
				// The progress dialog shows first on this thread, and the search itself then runs in
				// the task.
				SaveAndRefreshTask task = new SaveAndRefreshTask(SaveFolderClickListener.this, searchText);
				task.execute(new Void[] { null });
			} else {
				screen.loadList();
			}
		} catch (Exception wa) {
			Log.getStackTraceString(wa);
			wa.printStackTrace();
		}
	}

}
