/*
 * Updates the login screen's cloud panel from link reports. A linked report shows the cloud icon,
 * the last upload time and the last database change. Unlinked reports are counted in the
 * fragment's pendingState, and the not-set panel appears only on the second one, after which the
 * counter restarts at zero.
 */
package com.lanrara.nswallet.cloud;

import android.text.format.DateFormat;
import android.view.View;

import com.lanrara.nswallet.AppInstance;
import com.lanrara.nswallet.WalletStore;
import com.lanrara.nswallet.WalletService;
import com.lanrara.nswallet.pro.R;

import java.util.Date;

final class CloudStatusUpdater implements CloudStatusListener {

    final LoginScreenCloudFragment fragment;

    CloudStatusUpdater(LoginScreenCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStatusChanged(boolean linked, CloudType cloudType) {
        // Dropbox reporting unlinked gives count 1 and the screen keeps waiting. Drive then
        // reporting unlinked gives count 2, shows the not-set panel and resets the count to 0. A
        // linked report shows the panel at once and also clears the count.
        fragment.pendingState = fragment.pendingState + 1;
        if (linked || fragment.pendingState >= 2) {
            fragment.pendingState = 0;
            if (!linked) {
                fragment.cloudNotSetLayout.setVisibility(View.VISIBLE);
                fragment.waitLayout.setVisibility(View.GONE);
            } else {
                if (cloudType == CloudType.DROPBOX) {
                    fragment.activeCloudImage.setImageResource(R.drawable.dropbox_active);
                } else if (cloudType == CloudType.GOOGLE_DRIVE) {
                    fragment.activeCloudImage.setImageResource(R.drawable.drive_active);
                }
                /** last sync time */
                Date lastSyncDate = null;
                try {
                    CloudManager cloudMgr = CloudManager.getInstance();
                    lastSyncDate = cloudMgr.getLastSyncTime();
                } catch (CloudVersionException e) {
                    e.printStackTrace();
                }
                String status = AppInstance.getAppContext().getString(R.string.nsw_uploaded) + ": ";
                if (lastSyncDate != null) {
                    // Without a recorded sync time, the label ends right after the colon.
                    status += DateFormat.format("MMM dd, yyyy kk:mm", lastSyncDate);
                }
                fragment.lastBackupUploadDate.setText(status);
                /** last database change */
                Date lastDbChange = null;
                try {
                    // The last database change is read only when the storage_destination
                    // preference is non-zero; otherwise the label shows no date.
                    if (AppInstance.getDefaultPreferences().getInt("storage_destination", 0) != 0) {
                        WalletService store = WalletStore.getInstance();
                        lastDbChange = store.getLastModified();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String lastDbChangeStr = AppInstance.getAppContext().getString(R.string.nsw_last_change) + " ";
                if (lastDbChange != null) {
                    lastDbChangeStr += DateFormat.format("MMM dd, yyyy kk:mm", lastDbChange);
                }
                fragment.lastDbChangeDate.setText(lastDbChangeStr);
                fragment.cloudSetLayout.setVisibility(View.VISIBLE);
                fragment.waitLayout.setVisibility(View.GONE);
            }
        }
    }
}
