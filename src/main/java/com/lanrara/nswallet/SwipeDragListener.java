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
                // With swipeMode the delete prompt opens, otherwise the row menu as by a click.
                if (swipeMode) {
                    this.fragment.confirmDeleteBackup(position);
                } else {
                    this.fragment.showContextMenu(position);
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
