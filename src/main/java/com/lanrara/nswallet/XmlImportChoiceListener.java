/*
 * Carries out the XML import mode chosen in a single-choice list. Every path first tries a backup,
 * then builds a fresh progress dialog on the restore activity and a worker thread that runs
 * XmlImportRunnable. Each mode checks that the file is a wallet XML and shows a short toast if
 * not. Position 0 clears the data except the root, and position 1 imports into a new separate
 * folder. Position 2 records the file as pending and closes the activity. WalletExceptions are
 * printed, not propagated.
 */
package com.lanrara.nswallet;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrara.nswallet.pro.R;

final class XmlImportChoiceListener implements DialogInterface.OnClickListener {
    final Ac_Restore owner;
    private final ListView listView;
    
    XmlImportChoiceListener(Ac_Restore ac_Restore, ListView listView) {
        this.owner = ac_Restore;
        this.listView = listView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The position is read before the backup. With nothing checked the result is -1, no case
        // matches, and only the backup, dialog and thread are made.
        final int checkedItemPosition = this.listView.getCheckedItemPosition();
        try {
            // A failed backup is printed, and the chosen import still goes ahead.
            BackupManager.createBackup(1, "before xml import");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // A fresh non-cancelable horizontal progress dialog with a range of 0 to 100. It
        // is shown only when the worker starts.
        this.owner.progressDialog = new ProgressDialog(this.owner);
        this.owner.progressDialog.setMax(100);
        this.owner.progressDialog.setCancelable(false);
        this.owner.progressDialog.setMessage(this.owner.getString(R.string.nsw_importing_xml));
        this.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.owner.progressDialog.setProgress(0);
        this.owner.progressDialog.setIcon(R.drawable.nswalletlogo_medium);
        // The thread is created on every click but started only in modes 0 and 1. It is kept in
        // the activity's workerThread field, the same field that DuplicateOkListener starts.
        this.owner.workerThread = new Thread(new XmlImportRunnable(this));
        switch (checkedItemPosition) {
            case 0: {
                try {
                    if (!WalletStore.getInstance().isWalletXml(this.owner.xmlImportFile)) {
                        Toast.makeText(this.owner.getApplicationContext(), R.string.nsw_wrong_xml_file, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // After a successful import the store's data except the root is cleared.
                        // The worker starts only when parseXmlHasConflicts returns false.
                        WalletStore.getInstance().clearDataExceptRoot();
                        // In mode 0 a true result starts nothing and shows no dialog, unlike mode
                        // 1, and the data has already been cleared by then.
                        if (!WalletStore.getInstance().parseXmlHasConflicts(this.owner.xmlImportFile)) {
                            this.owner.progressDialog.show();
                            this.owner.workerThread.start();
                        }
                    }
                }
                catch (WalletException ex2) {
                    ex2.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    if (!WalletStore.getInstance().isWalletXml(this.owner.xmlImportFile)) {
                        Toast.makeText(this.owner.getApplicationContext(), R.string.nsw_wrong_xml_file, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Mode 1 creates the separate XML folder and goes on only if that returns
                        // an entry; otherwise nothing more happens.
                        final WalletItem entry = WalletStore.getInstance().createFolder(this.owner.getString(R.string.nsw_separate_folder_xml));
                        if (entry != null) {
                            WalletStore.getInstance().setImportRoot(entry);
                            // When parseXmlHasConflicts returns true, the duplicated data dialog is
                            // shown instead of the worker.
                            if (!WalletStore.getInstance().parseXmlHasConflicts(this.owner.xmlImportFile)) {
                                try {
                                    this.owner.progressDialog.show();
                                    // The start is guarded because Thread.start throws
                                    // IllegalThreadStateException for a thread that was already
                                    // started.
                                    this.owner.workerThread.start();
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            else {
                                // The thread is left unstarted here, and DuplicateOkListener can
                                // start it later through the activity's workerThread field.
                                Ac_Restore.showDuplicatedDataDialog(this.owner);
                            }
                        }
                    }
                }
                catch (WalletException ex3) {
                    ex3.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    if (!WalletStore.getInstance().isWalletXml(this.owner.xmlImportFile)) {
                        Toast.makeText(this.owner.getApplicationContext(), R.string.nsw_wrong_xml_file, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Mode 2 sets an empty import root, keeps the file as the pending XML
                        // import and closes the activity without a worker.
                        WalletStore.getInstance().setImportRoot(new WalletItem());
                        // Unlike CSV mode 2, this mode does not set CsvExporter's export mode.
                        WalletStore.getInstance().setPendingXmlImport(this.owner.xmlImportFile);
                        this.owner.finish();
                    }
                }
                catch (WalletException ex4) {
                    ex4.printStackTrace();
                }
                break;
            }
        }
    }
}
