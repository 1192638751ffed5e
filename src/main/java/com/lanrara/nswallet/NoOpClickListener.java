/*
 * Dialog button listener that does nothing on click; an alert dialog button still closes the
 * dialog by default.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    NoOpClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
