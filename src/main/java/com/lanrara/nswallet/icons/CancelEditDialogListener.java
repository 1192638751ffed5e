/*
 * Negative button of the rename dialog. It cancels that dialog and leaves the icon unchanged. The
 * stored edit listener is unused.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

final class CancelEditDialogListener  implements DialogInterface.OnClickListener {
    final EditNameClickListener editListener;

    CancelEditDialogListener(EditNameClickListener listener) {
        editListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
