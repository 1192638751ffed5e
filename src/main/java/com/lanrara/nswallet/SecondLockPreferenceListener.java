/*
 * Click gate for the second lock checkbox: without Premium it unchecks the recently checkbox and
 * shows the premium-required list dialog.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class SecondLockPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment owner;

    SecondLockPreferenceListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        if (!AppInstance.isPremium()) {
            // Does not have Premium features unlocked
            owner.recentlyPref.setChecked(false);
            // Send 'premium required' to screen
            owner.showPremiumListDialog();
        }
        // Returns true on both paths, marking the click handled; with Premium the checkbox keeps
        // whatever state the click gave.
        return true;
    }

}
