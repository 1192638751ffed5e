/*
 * View click handler that dismisses the dialog passed at construction, so a view inside a custom
 * dialog layout can close that dialog.
 */
package com.lanrara.nswallet;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener2 implements View.OnClickListener {

    final SettingsFragment owner;
    private final Dialog dialog;

    DismissDialogListener2(SettingsFragment parent, Dialog infoDialog) {
        owner = parent;
        dialog = infoDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
