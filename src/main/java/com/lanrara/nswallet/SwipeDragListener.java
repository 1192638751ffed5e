package com.lanrara.nswallet;

import com.lanrara.nswallet.swipedraglist.SelectionCallback;

/**
 * Handles swipe selection for the restore backup fragment.
 */
final class SwipeDragListener implements SelectionCallback {
    final RestoreBackupFragment fragment;

    SwipeDragListener(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onSwipe(int[] idxs, boolean swipeMode) {
        try {
            if (this.fragment.backupAdapter != null) {
                // Only the last index in idxs is used; an empty array leaves position at 0.
                int position = 0;
                for (int index : idxs) {
                    position = index;
                }
                // With swipeMode the item is toggled, otherwise it is selected as by a click.
                if (swipeMode) {
                    RestoreBackupFragment.toggleItem(this.fragment, position);
                } else {
                    RestoreBackupFragment.selectItem(this.fragment, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppInstance.restartApp();
        }
    }

    @Override
    public final boolean canSwipe(int position) {
        return true;
    }
}
