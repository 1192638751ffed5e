package com.lanrara.nswallet;

import com.lanrara.nswallet.swipedraglist.SelectionCallback;

final class MainListDragListener implements SelectionCallback {
	final NSWalletMainScreen screen;

	MainListDragListener(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final boolean canSwipe(int position) {
		boolean z = false;
		if (this.screen.itemAdapter != null) {
			WalletItem item = this.screen.itemAdapter.getEntry(position);
			if (!(item.title.equals("__MOST__") || item.title.equals("__RCNT__") || item.title.equals("__EXPD__") || item.title.equals("__SRCH__"))) {
				z = true;
			}
		}
		return z;
	}

	@Override
	public final void onSwipe(int[] arg0, boolean arg1) {
		int itemPosition = 0;
		try {
			if (this.screen.itemAdapter != null) {
				int length = arg0.length;
				for (int index = 0; index < length; index++) {
					itemPosition = arg0[index];
				}
				if (!arg1) {
					NSWalletMainScreen.showContextMenuFor(this.screen, itemPosition);
				} else {
					NSWalletMainScreen.confirmDelete(this.screen, itemPosition);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppInstance.restartApp();
		}
	}
}
