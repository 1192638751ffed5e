/*
 * Closes its dialog by cancelling it when the button is clicked, and changes no other state.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class CsvExportCancelListener implements DialogInterface.OnClickListener {
    final Ac_Restore owner;
    
    CsvExportCancelListener(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
