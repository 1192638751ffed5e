/*
 * Forwards a row tap to NSWalletIconList.selectIcon. The position counts rows in the currently
 * filtered list.
 */
package com.lanrara.nswallet.icons;

import android.view.View;
import android.widget.AdapterView;

final class IconItemClickListener implements AdapterView.OnItemClickListener {

	final NSWalletIconList iconList;

	IconItemClickListener(NSWalletIconList list) {
		iconList = list;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        NSWalletIconList.selectIcon(iconList, i);
    }

}
