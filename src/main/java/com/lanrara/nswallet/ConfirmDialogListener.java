package com.lanrara.nswallet;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final SettingsFragment owner;

    ConfirmDialogListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Once the warning is confirmed, the password tip dialog opens.
        owner.showPasswordTipDialog();
    }

}
