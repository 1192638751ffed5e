/*
 * Dialog button listener that cancels the dialog it belongs to; the fragment reference it holds is
 * never read here.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    CancelClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
