package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.util.Log;

import com.lanrara.nswallet.pro.R;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
   
	private final int position;
	final NSWalletMainScreen screen;

	DeleteConfirmClickListener(NSWalletMainScreen screen, int position) {
		this.screen = screen;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		try {
			// With the fields of an item listed (no folder open) and no header context, the field
			// at the list position is deleted.
			if ((!WalletStore.getInstance().isFolderOpen()) && (!screen.contextFromHeader)) {
				CsvRecord c = screen.fieldAdapter.getFieldAt(position);
				WalletStore.getInstance().deleteField(c.fieldId);
				screen.loadList();
			} else {
				WalletItem entry = screen.getSelectedItem();
				// A folder that still holds entries is refused with a message, and nothing is
				// changed.
				if (entry.isFolder && WalletStore.getInstance().hasChildren(entry.id)) {
					NSWalletMainScreen.showMessageDialog(screen, screen.getResources().getString(R.string.nsw_cannot_delete_not_empty_folder));
				} else {
					WalletStore.getInstance().deleteItem(entry.id);
					if (screen.contextFromHeader) {
						// The return value is not used.
						WalletStore.getInstance().goUp();
					}
					screen.loadList();
				}
			}
		} catch (WalletException wa) {
			Log.getStackTraceString(wa);
			// A store failure restarts the app.
			AppInstance.restartApp();
		}
		// The dialog closes on every path, including the refusal.
		dialogInterface.cancel();
	} 

}
