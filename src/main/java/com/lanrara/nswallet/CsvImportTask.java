package com.lanrara.nswallet;

import com.lanrara.nswallet.csv.CsvExporter;

final class CsvImportTask implements Runnable {
    final Ac_Restore owner;
    
    CsvImportTask(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void run() {
        try {
            // Writes the parsed CSV with the activity handler. The exporter is reset only when
            // writeParsedCsv does not throw.
            WalletStore.getInstance().writeParsedCsv(this.owner.handler);
            CsvExporter.getInstance().reset();
        }
        catch (WalletException ex) {
            ex.printStackTrace();
        }
    }
}
