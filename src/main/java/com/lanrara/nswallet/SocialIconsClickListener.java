/*
 * For non-premium users, a click unchecks the social icons checkbox and shows the premium list
 * dialog; premium users keep the toggle. The click is always reported as handled.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class SocialIconsClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    
    SocialIconsClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (!AppInstance.isPremium()) {
            this.owner.socialIconsPref.setChecked(false);
            this.owner.showPremiumListDialog();
        }
        return true;
    }
}
