/*
 * Resets the shared CsvExporter, sets the store's import root to null, and cancels the dialog. A
 * WalletException from the store is printed, and the dialog is still cancelled.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

import com.lanrara.nswallet.csv.CsvExporter;

final class DuplicateNoListener implements DialogInterface.OnClickListener {
    final Ac_Restore owner;
    
    DuplicateNoListener(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CsvExporter.getInstance().reset();
        try {
            WalletStore.getInstance().setImportRoot((WalletItem) null);
        } catch (WalletException ex) {
            ex.printStackTrace();
        }
        dialogInterface.cancel();
    }
}
