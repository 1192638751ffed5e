/*
 * Dialog button handler that just cancels the dialog it belongs to. The icon list reference it
 * holds is never read.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener {
    final NSWalletIconList iconList;

    CloseDialogClickListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
