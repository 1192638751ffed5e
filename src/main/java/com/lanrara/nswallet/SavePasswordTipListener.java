/*
 * Dialog button handler that saves the typed password tip in the given preferences, or removes it
 * when the field is empty, then closes the dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

final class SavePasswordTipListener implements DialogInterface.OnClickListener {

	final Ac_PasswordChange activity;
	private final SharedPreferences preferences;
	private final EditText tipInput;
	
	SavePasswordTipListener(Ac_PasswordChange instance, SharedPreferences sp, 
			EditText et) {
		this.activity = instance;
		this.preferences = sp;
		this.tipInput = et;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final SharedPreferences.Editor editor = preferences.edit();
		final String str = tipInput.getText().toString();
		// An empty field stores null, which removes the key, so no blank tip is kept; whitespace
		// such as " " counts as text and is saved.
		if (! str.equals("") && str.length() != 0) {
			editor.putString("password_tip", str);
		} else {
			editor.putString("password_tip", null);
		}
		// commit writes synchronously, so the tip is stored before the dialog closes.
		editor.commit();
		dialog.cancel();
	}

}
