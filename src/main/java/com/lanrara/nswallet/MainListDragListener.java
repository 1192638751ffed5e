/*
 * Swipe callback for the main item list. Rows with the four special ids cannot be swiped. A swipe
 * opens a delete confirmation when it goes left and the context menu otherwise, for a single row.
 */
package com.lanrara.nswallet;

import com.lanrara.nswallet.swipedraglist.SelectionCallback;

final class MainListDragListener implements SelectionCallback {
	final NSWalletMainScreen screen;

	MainListDragListener(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final boolean canSwipe(int position) {
		boolean swipeable = false;
		// Before the screen has an item adapter, no row is swipeable.
		if (this.screen.itemAdapter != null) {
			WalletItem item = this.screen.itemAdapter.getEntry(position);
			if (!(item.id.equals("__MOST__") || item.id.equals("__RCNT__") || item.id.equals("__EXPD__") || item.id.equals("__SRCH__"))) {
				swipeable = true;
			}
		}
		return swipeable;
	}

	@Override
	public final void onSwipe(int[] positions, boolean toLeft) {
		int itemPosition = 0;
		try {
			if (this.screen.itemAdapter != null) {
				int length = positions.length;
				// Only the last position is kept: for {2, 5} the action applies to row 5, and an
				// empty array leaves row 0.
				for (int index = 0; index < length; index++) {
					itemPosition = positions[index];
				}
				if (!toLeft) {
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
