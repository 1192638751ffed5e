/*
 * Yes button of the open-cloud question: it cancels the dialog first, then asks the settings
 * fragment to open the cloud app.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class OpenCloudYesListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    
    OpenCloudYesListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        this.owner.openCloudApp();
    }
}
