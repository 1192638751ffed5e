/*
 * Dialog button handler that only cancels its dialog. The stored icon list reference is never
 * read.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final NSWalletIconList iconList;

    CancelClickListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
