/*
 * Starts the password change activity when the preference is clicked. The intent is built from the
 * application context of the fragment's activity, and the click is reported as handled.
 */
package com.lanrara.nswallet;

import android.content.Intent;
import android.preference.Preference;

final class ChangePasswordClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    
    ChangePasswordClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.owner.startActivity(new Intent(this.owner.getActivity().getApplicationContext(), Ac_PasswordChange.class));
        return true;
    }
}
