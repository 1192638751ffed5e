/*
 * Click handler that asks to confirm deleting the icon at the list's saved row position, then
 * cancels the list's open dialog.
 */
package com.lanrara.nswallet.icons;

import android.view.View;

final class ActionDismissListener implements android.view.View.OnClickListener {
    final NSWalletIconList iconList;

    ActionDismissListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onClick(View v)
    {
        NSWalletIconList.confirmDeleteIcon(iconList, iconList.position);
        iconList.dialog.cancel();
    }
}
