/*
 * On confirmation, checks the auto login preference and starts a brute force change with a count
 * of zero on the settings fragment. It then cancels the dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class DeactivateYesListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    
    DeactivateYesListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.autoLoginPref.setChecked(true);
        this.owner.startBruteForceChange(0);
        dialogInterface.cancel();
    }
}
