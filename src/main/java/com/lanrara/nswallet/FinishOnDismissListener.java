/*
 * Dismiss handler that finishes the given activity whenever its dialog is dismissed, for any
 * reason.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
   
	final Ac_PasswordChange screen;

	FinishOnDismissListener(Ac_PasswordChange screen) {
		this.screen = screen;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		screen.finish();
	}

}
