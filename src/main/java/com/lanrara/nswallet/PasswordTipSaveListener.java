/*
 * Saves the input text as the password tip, or removes the tip when the text is empty. It then
 * commits, refreshes the fragment's tip title and cancels the dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

final class PasswordTipSaveListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    private final SharedPreferences preferences;
    private final EditText tipInput;
    
    PasswordTipSaveListener(SettingsFragment settingsFragment, SharedPreferences sharedPreferences, EditText editText) {
        this.owner = settingsFragment;
        this.preferences = sharedPreferences;
        this.tipInput = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        final String string = this.tipInput.getText().toString();
        // Both checks test for empty text only, so whitespace such as "  " is saved as the tip.
        if (!string.equals("") && string.length() != 0) {
            edit.putString("password_tip", string);
        }
        else {
            edit.putString("password_tip", null);
        }
        // commit writes synchronously, so the change is stored before the title is refreshed.
        edit.commit();
        this.owner.updatePasswordTipTitle();
        dialogInterface.cancel();
    }
}
