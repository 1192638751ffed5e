package com.lanrara.nswallet;

import android.preference.Preference;

/**
 * Decides whether the auto-login preference may change: users without premium get
 * a notice, and enabling it while brute-force protection is on shows a warning.
 */
final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    PreferenceChangeListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    /**
     * Returning false keeps the old value; only true lets the new value be stored.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object isAutoLoginEnabled) {
        boolean ret = false;
        Boolean enabled = (Boolean) isAutoLoginEnabled;
        // Without premium the switch is also forced off directly, whichever value was requested.
        if (!AppInstance.isPremium()) {
            this.fragment.showPremiumListDialog();
            this.fragment.autoLoginPref.setChecked(false);
        } else if (enabled.booleanValue()) {
            // If the count cannot be read it stays 0, so enabling is then allowed.
            int count = 0;
            try {
                count = WalletStore.getInstance().getReencryptionCount();
            } catch (WalletException e) {
                e.printStackTrace();
            }
            // Enabling while brute-force protection is on is refused and a warning shown.
            if (count > 0) {
                this.fragment.showDeactivateBruteForceDialog();
            } else {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }
}
