/*
 * On a preference click, offers to open the cloud app when it is installed, and otherwise shows
 * the dialog for installing it. The click is always reported as handled.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class OpenNssyncClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    
    OpenNssyncClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (SettingsFragment.isCloudAppInstalled()) {
            this.owner.showOpenCloudDialog();
        }
        else {
            SettingsFragment.showCloudInstallDialog(this.owner);
        }
        return true;
    }
}
