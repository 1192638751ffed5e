/*
 * Applies the search text to the adapter on every change, so the list filters as the user types.
 * Null text is ignored, and submitting only logs the query.
 */
package com.lanrara.nswallet.icons;

import android.util.Log;
import android.widget.SearchView;

final class IconSearchQueryListener implements SearchView.OnQueryTextListener {

	final NSWalletIconList iconList;

	IconSearchQueryListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
	public final boolean onQueryTextChange(String s) {

        if (s != null) {

            if (s.equals(""))
                iconList.adapter.applyFilter("");
            else
                iconList.adapter.applyFilter(s);
        }

        return true;
    }

    @Override
	public final boolean onQueryTextSubmit(String s) {
        // Returning true keeps SearchView from running its default submit action.
        Log.d("OLOLOG", "submit " + s);
        return true;
    }
}
