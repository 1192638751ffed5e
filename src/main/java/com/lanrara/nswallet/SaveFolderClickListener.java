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
			// The name is trimmed, so "  Work " saves as "Work" and a blank name only reloads the
			// list.
			String folderName = input.getText().toString().trim();
			if (!folderName.equals("")) {
				NSWalletMainScreen.showSearchProgress(screen);
				// The progress dialog shows first on this thread, and the save itself then runs in
				// the task.
				SaveAndRefreshTask task = new SaveAndRefreshTask(SaveFolderClickListener.this, folderName);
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
