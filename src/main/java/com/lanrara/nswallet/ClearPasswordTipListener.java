/*
 * Dialog button handler that removes the saved password tip from the given preferences and then
 * closes the dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ClearPasswordTipListener 
		implements DialogInterface.OnClickListener {

	final Ac_PasswordChange activity;
	private final SharedPreferences preferences;
	
	ClearPasswordTipListener(Ac_PasswordChange instance, SharedPreferences sp) {
		this.activity = instance;
		this.preferences = sp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final SharedPreferences.Editor editor = preferences.edit();
        // Passing null to putString removes the key, so later reads of "password_tip" get their
        // default.
        editor.putString("password_tip", null);
        editor.commit();
        dialog.cancel();
	}

}
