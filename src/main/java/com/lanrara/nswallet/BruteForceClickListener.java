/*
 * Opens the brute force dialog of the settings fragment on a preference click, and returns true to
 * report the click as handled.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class BruteForceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    
    BruteForceClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.owner.showBruteForceDialog();
        return true;
    }
}
