/*
 * Cancels the dialog and then, only if a password tip is stored in the default preferences, opens
 * the password tip dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class PasswordChangedOkListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    
    PasswordChangedOkListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.cancel();
        if (AppInstance.getDefaultPreferences().getString("password_tip", null) != null) {
            this.owner.showPasswordTipDialog();
        }
    }
}
