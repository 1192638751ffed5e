/*
 * Dialog button handler that only cancels its dialog, ignoring which button id was pressed.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class CancelDialogListener3 implements DialogInterface.OnClickListener {

    final SettingsFragment owner;

    CancelDialogListener3(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Cancelling, unlike a plain dismiss, also notifies any cancel listener on the dialog.
        dialog.cancel();
    }

}
