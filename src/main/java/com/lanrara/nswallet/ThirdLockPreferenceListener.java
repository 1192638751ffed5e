/*
 * Click gate for the third lock checkbox: without Premium it unchecks the expired checkbox and
 * shows the premium-required list dialog.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class ThirdLockPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment owner;

    ThirdLockPreferenceListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        if (!AppInstance.isPremium()) {
            // Does not have Premium features unlocked
            owner.expiredPref.setChecked(false);
            // Send 'premium required' to screen
            owner.showPremiumListDialog();
        }
        // True is returned whether or not Premium is unlocked, so the click is always treated as
        // handled.
        return true;
    }

}
