package com.lanrara.nswallet;

import android.content.DialogInterface;

final class CsvImportConfirmListener implements DialogInterface.OnClickListener {
    final Ac_Restore owner;
    
    CsvImportConfirmListener(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Runs the store's undo, then starts the import. A WalletException skips the import.
        try {
            WalletStore.getInstance().undo();
            Ac_Restore.startCsvImport(this.owner);
        }
        catch (WalletException ex) {
            ex.printStackTrace();
        }
    }
}
