/*
 * Background body of the CSV import: it writes the rows and entries held by the CsvExporter
 * singleton into the wallet store, and passes the fragment's handler so progress and the final
 * result reach the UI as messages.
 */
package com.lanrara.nswallet;

import com.lanrara.nswallet.csv.CsvExporter;

/**
 * Performs the restore operation.
 */
final class CsvRestoreRunnable implements Runnable {
    final RestoreCsvFragment fragment;

    CsvRestoreRunnable(RestoreCsvFragment restoreCsvFragment) {
        this.fragment = restoreCsvFragment;
    }

    @Override
    public final void run() {
        try {
            WalletStore.getInstance().writeRecords(CsvExporter.getInstance().getRows(), CsvExporter.getInstance().getEntries(), this.fragment.handler);
        } catch (WalletException e) {
            e.printStackTrace();
        }
    }
}
