/*
 * Clears the stored password tip and commits it synchronously. It then refreshes the fragment's
 * tip title and cancels the dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class PasswordTipRemoveListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    private final SharedPreferences preferences;
    
    PasswordTipRemoveListener(SettingsFragment settingsFragment, SharedPreferences sharedPreferences) {
        this.owner = settingsFragment;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        // Putting null for a key removes it from SharedPreferences, so later reads return their
        // default value.
        edit.putString("password_tip", null);
        edit.commit();
        this.owner.updatePasswordTipTitle();
        dialogInterface.cancel();
    }
}
