package com.lanrara.nswallet;

import com.lanrara.nswallet.csv.CsvExporter;

final class DuplicateRestoreTask implements Runnable {
    final Ac_Restore owner;
    
    DuplicateRestoreTask(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void run() {
        // Shows the progress dialog, then writes the parsed XML with the activity handler. The
        // exporter is reset only when writeParsedXml does not throw.
        this.owner.progressDialog.show();
        
        try {
            WalletStore.getInstance().writeParsedXml(this.owner.handler);
            
            CsvExporter.getInstance().reset();
        } catch (WalletException ex) {
            ex.printStackTrace();
        }
    }
}
