/*
 * Dialog button handler that cancels its dialog and then hides the soft keyboard through
 * NSWalletIconList.hideKeyboard.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

final class RefreshDialogClickListener implements DialogInterface.OnClickListener {
    final NSWalletIconList iconList;

    RefreshDialogClickListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        NSWalletIconList.hideKeyboard(iconList);
    }
}
