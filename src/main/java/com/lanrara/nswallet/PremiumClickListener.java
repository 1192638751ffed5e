/*
 * On a preference click, unchecks the premium checkbox and shows the premium dialog, then reports
 * the click as handled.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class PremiumClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    
    PremiumClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.owner.premiumPref.setChecked(false);
        this.owner.showPremiumDialog();
        return true;
    }
}
