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
    public final void onSwipe(int[] positions, boolean toLeft) {
        try {
            if (this.fragment.backupAdapter != null) {
                // Only the last index in positions is used; an empty array leaves position at 0.
                int position = 0;
                for (int index : positions) {
                    position = index;
                }
                // A left swipe opens the delete prompt, otherwise the row menu as by a click.
                if (toLeft) {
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
