/*
 * Swipe callback for the field list. Any row can be swiped once the screen has a field adapter. A
 * swipe opens a delete confirmation when it goes left and the context menu otherwise.
 */
package com.lanrara.nswallet;

import com.lanrara.nswallet.swipedraglist.SelectionCallback;

final class SecondaryListDragListener implements SelectionCallback {
	final NSWalletMainScreen screen;

	SecondaryListDragListener(NSWalletMainScreen nSWalletMainScreen) {
		this.screen = nSWalletMainScreen;
	}

	@Override
	public final boolean canSwipe(int position) {
		return this.screen.fieldAdapter != null;
	}

	@Override
	public final void onSwipe(int[] positions, boolean toLeft) {
		int itemPosition = 0;
		try {
			if (this.screen.fieldAdapter != null) {
				int length = positions.length;
				// Only the last position is used: {1, 3} acts on row 3, and an empty array leaves
				// row 0.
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
