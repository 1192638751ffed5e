/*
 * Works like ListDismissListener: any dismissal of the watched dialog resets the list view's swipe
 * state, and nothing is reloaded.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

final class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
    final NSWalletIconList iconList;

    RefreshOnDismissListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        iconList.listView.resetSwipeState();
    }
}
