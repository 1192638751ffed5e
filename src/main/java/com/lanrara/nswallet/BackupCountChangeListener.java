/*
 * Forwards a new backup count value to the settings fragment as a String, and returns true so the
 * preference stores the new value.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class BackupCountChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment owner;
    
    BackupCountChangeListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        this.owner.updateBackupCount((String)newValue);
        return true;
    }
}
