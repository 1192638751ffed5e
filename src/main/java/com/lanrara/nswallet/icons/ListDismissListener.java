/*
 * Resets the icon list view's swipe state whenever the watched dialog is dismissed, including by
 * cancel.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

final class ListDismissListener implements DialogInterface.OnDismissListener {

    final NSWalletIconList iconList;

    ListDismissListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        iconList.listView.resetSwipeState();

    }
}
