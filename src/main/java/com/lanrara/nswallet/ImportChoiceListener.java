/*
 * Carries out the CSV import mode chosen in a single-choice list. It first tries a backup.
 * Position 0 asks for confirmation, and position 1 imports into a new separate folder. Position 2
 * sets an empty import root, records the file as a pending CSV import and closes the restore
 * activity. Exceptions at each step are printed and not propagated.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.widget.ListView;

import com.lanrara.nswallet.csv.CsvExporter;
import com.lanrara.nswallet.pro.R;

final class ImportChoiceListener implements DialogInterface.OnClickListener {
    final Ac_Restore owner;
    private final ListView listView;
    
    ImportChoiceListener(Ac_Restore ac_Restore, ListView listView) {
        this.owner = ac_Restore;
        this.listView = listView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The position is read before the backup. When nothing is checked ListView returns
        // INVALID_POSITION (-1), which matches no case, so only the backup is made.
        final int checkedItemPosition = this.listView.getCheckedItemPosition();
        try {
            // A failed backup is printed, and the chosen import still goes ahead.
            BackupManager.createBackup(1, "before csv import");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (checkedItemPosition) {
            case 0: {
                try {
                    Ac_Restore.showCsvImportConfirm(this.owner);
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    // Mode 1 creates the separate CSV folder and prepares the import even when no
                    // entry comes back. The folder becomes the import root, and completion is
                    // shown, only when an entry comes back.
                    final WalletItem entry = WalletStore.getInstance().createFolder(this.owner.getString(R.string.nsw_separate_folder_csv));

                    CsvExporter.getInstance().setExportMode();
                    if (entry != null) {
                        WalletStore.getInstance().setImportRoot(entry);
                        
                        try {
                            Ac_Restore.startCsvImport(this.owner);
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
                    WalletStore.getInstance().setImportRoot(new WalletItem());
                    WalletStore.getInstance().setPendingCsvImport(this.owner.csvImportFile);
                    // Unlike mode 1, no import starts here; the pending file stays recorded in the
                    // store after the activity finishes.
                    CsvExporter.getInstance().setExportMode();
                    this.owner.finish();
                }
                catch (WalletException ex4) {
                    ex4.printStackTrace();
                }
                break;
            }
        }
    }
}
