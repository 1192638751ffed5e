/*
 * When the search action view collapses, it clears the filter so every row, headers included,
 * shows again. Returning true from both callbacks lets the collapse and the expand go ahead.
 */
package com.lanrara.nswallet.icons;

import android.view.MenuItem;

final class SearchCollapseListener implements MenuItem.OnActionExpandListener {

	final NSWalletIconList iconList;

	SearchCollapseListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
	public final boolean onMenuItemActionCollapse(MenuItem item)
	{
        if (iconList.adapter != null)
        {
            iconList.adapter.applyFilter("");
        }
        return true;
    }

    @Override
	public final boolean onMenuItemActionExpand(MenuItem item)
	{
        return true;
    }
}
