/*
 * Click gate for the first lock checkbox: without Premium it clears that checkbox again and shows
 * the premium-required list dialog.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class FirstLockPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment owner;

    FirstLockPreferenceListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        if (!AppInstance.isPremium()) {
            // Does not have Premium features unlocked
            owner.mostlyPref.setChecked(false);
            // Send 'premium required' to screen
            owner.showPremiumListDialog();
        }
        // True is returned on both paths, so the click counts as handled; Premium users keep the
        // state the click set.
        return true;
    }
}
