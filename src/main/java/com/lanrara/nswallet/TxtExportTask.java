package com.lanrara.nswallet;

import com.lanrara.nswallet.csv.CsvExporter;

final class TxtExportTask implements Runnable {
    final Ac_Restore owner;
    
    TxtExportTask(Ac_Restore ac_Restore) {
        this.owner = ac_Restore;
    }

    @Override
    public final void run() {
        try {
        	// The exporter is reset only after the export runs. On WalletException its state is
        	// kept, and the dialog is dismissed if one exists.
        	WalletStore.getInstance().exportCsv(CsvExporter.getInstance().getFile(), CsvExporter.getInstance().getSeparator());
            this.owner.progressDialog.dismiss();
            CsvExporter.getInstance().reset();
        }
        catch (WalletException ex) {
            if (this.owner.progressDialog != null) {
                this.owner.progressDialog.dismiss();
            }
            ex.printStackTrace();
        }
    }
}
