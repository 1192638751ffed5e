/*
 * Forwards a new backup level value to the settings fragment as a String, and returns true so the
 * preference stores the new value.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class BackupLevelChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment owner;
    
    BackupLevelChangeListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        this.owner.updateBackupLevel((String)newValue);
        return true;
    }
}
