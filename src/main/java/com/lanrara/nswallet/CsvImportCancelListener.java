/*
 * Cancels the dialog and then resets the shared CsvExporter instance, so the exporter's state does
 * not carry past this cancel.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

import com.lanrara.nswallet.csv.CsvExporter;

final class CsvImportCancelListener implements DialogInterface.OnClickListener {
    final Ac_Restore owner;
    
    CsvImportCancelListener(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        CsvExporter.getInstance().reset();
    }
}
