/*
 * Opens the themes dialog of the settings fragment on a preference click, and returns true to
 * report the click as handled.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class ThemesClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    
    ThemesClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.owner.showThemesDialog();
        return true;
    }
}
