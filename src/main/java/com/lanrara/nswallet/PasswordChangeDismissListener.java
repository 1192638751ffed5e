/*
 * Dismisses the dialog it is attached to when its button is pressed; the held Ac_PasswordChange is
 * not touched.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class PasswordChangeDismissListener implements DialogInterface.OnClickListener {

	final Ac_PasswordChange change;

	PasswordChangeDismissListener(Ac_PasswordChange changepassword) {
		change = changepassword;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
