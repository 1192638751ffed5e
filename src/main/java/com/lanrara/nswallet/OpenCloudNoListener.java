/*
 * Closes its dialog by cancelling it when the button is clicked, and changes no other state.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class OpenCloudNoListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    
    OpenCloudNoListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
