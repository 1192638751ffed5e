/*
 * Cancels the dialog it is attached to and nothing else. Unlike RefreshDialogClickListener, it
 * leaves the keyboard as it is.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

final class CloseOnlyClickListener implements DialogInterface.OnClickListener {
    final NSWalletIconList iconList;

    CloseOnlyClickListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.cancel();
    }
}
