/*
 * Switches the backup restore screen between tabs whose ids are numbers. The parsed id becomes the
 * fragment's storageMode, which DeleteBackupListener also reads when a backup is deleted.
 */
package com.lanrara.nswallet;

import android.widget.TabHost;

/**
 * Handles switching between the local and cloud backup tabs.
 */
final class TabChangeListener implements TabHost.OnTabChangeListener {
    final RestoreBackupFragment fragment;

    TabChangeListener(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onTabChanged(String tabId) {
        int i = 0;
        try {
            // A non-numeric id falls back to 0, so "abc" shows the same list as "0".
            i = Integer.valueOf(tabId).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        this.fragment.storageMode = i;
        // Mode 0 attaches backupAdapter again and refreshes the list; any other value, such as 1,
        // calls connectCloudStorage instead.
        if (this.fragment.storageMode == 0) {
            this.fragment.listView.setAdapter(this.fragment.backupAdapter);
            this.fragment.refreshBackupList();
            return;
        }
        this.fragment.connectCloudStorage();
    }
}
