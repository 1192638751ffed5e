/*
 * Forwards a tap on an icon grid cell to NSWalletIconGrid.selectIcon with the cell's position. The
 * adapter's item at that position is the drawable id.
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;

final class IconClickListener implements AdapterView.OnItemClickListener {

	final NSWalletIconGrid grid;

	IconClickListener(NSWalletIconGrid grid) {
		this.grid = grid;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		NSWalletIconGrid.selectIcon(grid, i);
	}
}
