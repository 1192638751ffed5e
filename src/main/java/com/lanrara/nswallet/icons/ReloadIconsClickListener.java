/*
 * Dialog button handler that starts the premium purchase flow from the icon list activity. Any
 * exception from PurchaseManager is only printed, so the user sees no message.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

import com.lanrara.nswallet.PurchaseManager;

final class ReloadIconsClickListener implements DialogInterface.OnClickListener {
    final NSWalletIconList iconList;

    ReloadIconsClickListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try {

            PurchaseManager.getInstance().purchasePremium(iconList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
