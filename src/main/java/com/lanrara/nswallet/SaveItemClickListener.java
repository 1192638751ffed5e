package com.lanrara.nswallet;

import android.view.View;
import android.widget.LinearLayout;

import com.lanrara.nswallet.pro.R;

final class SaveItemClickListener implements View.OnClickListener {
  
	private final LinearLayout layout;
	final NSWalletMainScreen screen;

	SaveItemClickListener(NSWalletMainScreen screen, LinearLayout layout) {
		this.screen = screen;
		this.layout = layout;
	}

	@Override
	public final void onClick(View item) {
		try {
			// && binds tighter than ||, so this reads (folder open and menu4 or menu4search) or
			// contextFromHeader. A header context always saves the entry.
			if ((WalletStore.getInstance().isFolderOpen()) && (layout.getId() == R.id.menu4 || layout.getId() == R.id.menu4search) || (screen.contextFromHeader)) {
				WalletItem i = screen.getSelectedItem();
				WalletStore.getInstance().copyEntry(i);
				screen.loadList();
			} else {
				CsvRecord c = screen.fieldAdapter.getFieldAt(screen.contextPosition);
				WalletStore.getInstance().copyField(c);
				screen.loadList();
			}
		} catch (WalletException wa) {
			wa.printStackTrace();
			AppInstance.restartApp();
		}
		screen.contextDialog.cancel();
	}

}
