package com.lanrara.nswallet;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final SettingsFragment owner;

    ConfirmDialogListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Runs the owning fragment's password-change confirmation when this dialog button is
        // pressed.
        owner.showPasswordTipDialog();
    }

}
