/*
 * Asks the settings fragment to pick a backup path when the preference is clicked. Any exception
 * is logged under the nswallet tag and is not propagated.
 */
package com.lanrara.nswallet;

import android.preference.Preference;
import android.util.Log;

final class BackupPathClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    
    BackupPathClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            this.owner.selectBackupPath();
        }
        catch (Exception ex) {
            Log.e("nswallet", "NSWalletProperties.backupPath.setOnPreferenceClickListener: " + ex.getMessage());
        }
        // True is returned even after a logged failure, so the click still counts as handled.
        return true;
    }
}
