/*
 * Dialog button listener that starts the premium purchase through the shared purchase manager,
 * using the fragment's activity as the context.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmActionListener implements android.content.DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    ConfirmActionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
	   	// Any exception from the purchase call is printed and swallowed, so the click still
	   	// completes without an error reaching the dialog.
	   	try {
	   		Activity context = this.fragment.getActivity();
	   		PurchaseManager.getInstance().purchasePremium(context);
	   	}
	   	catch (Exception e) {
	   		e.printStackTrace();
	   	}
    }
}
