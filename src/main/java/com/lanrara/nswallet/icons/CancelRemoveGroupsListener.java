/*
 * Negative button of the group-removal confirmation. It dismisses that dialog without removing any
 * group. The stored confirm listener is unused.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

final class CancelRemoveGroupsListener implements DialogInterface.OnClickListener {
    final RemoveGroupsConfirmListener confirmListener;

    CancelRemoveGroupsListener(RemoveGroupsConfirmListener gconfirm) {
        confirmListener = gconfirm;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
