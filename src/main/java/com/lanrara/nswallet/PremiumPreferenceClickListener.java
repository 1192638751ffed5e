package com.lanrara.nswallet;

import android.preference.Preference;

/**
 * Gate for the lock settings screen. Only Premium users reach showPasswordTipWarning, and others get the
 * premium-required message. Returns true so the click counts as handled.
 */
final class PremiumPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment owner;

    PremiumPreferenceClickListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Determine if the user has Premium features unlocked
        if (!AppInstance.isPremium()) {
            // User does NOT have Premium features unlocked, send 'premium required' to screen
            owner.showPremiumListDialog();
        } else {
            // User has Premium features unlocked, show the lock settings
            owner.showPasswordTipWarning();
        }
        return true;
    }

}
