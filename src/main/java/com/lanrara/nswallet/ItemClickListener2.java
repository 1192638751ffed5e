package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a normal single click on a backup item.
 */
final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    final RestoreBackupFragment fragment;

    ItemClickListener2(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    /**
     * A plain click always opens the row menu, unlike a swipe with swipeMode set.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.showContextMenu(position);
    }
}
