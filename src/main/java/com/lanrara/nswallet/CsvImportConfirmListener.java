package com.lanrara.nswallet;

import android.content.DialogInterface;

final class CsvImportConfirmListener implements DialogInterface.OnClickListener {
    final Ac_Restore owner;
    
    CsvImportConfirmListener(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Clears the store's data except the root, then starts the import. A WalletException skips the import.
        try {
            WalletStore.getInstance().clearDataExceptRoot();
            Ac_Restore.startCsvImport(this.owner);
        }
        catch (WalletException ex) {
            ex.printStackTrace();
        }
    }
}
