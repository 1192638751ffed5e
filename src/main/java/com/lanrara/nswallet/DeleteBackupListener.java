/*
 * Confirm-button handler for deleting one backup from the restore list, chosen by the fragment's
 * storageMode. In mode 0 it deletes the file named by the entry and reloads the adapter. In any
 * other mode the active cloud provider decides: Dropbox deletes by list position through the
 * fragment's dropboxBackups, and Drive only shows a toast.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudVersionException;
import com.lanrara.nswallet.pro.R;

import java.io.File;

/**
 * Handles the action that will take place when a user has confirmed that they
 * want to delete a backup.
 */
final class DeleteBackupListener implements DialogInterface.OnClickListener {
    private final BackupEntry backupEntry;
    private final int position;
    final RestoreBackupFragment fragment;

    DeleteBackupListener(RestoreBackupFragment restoreBackupFragment, BackupEntry backupEntry, int position) {
        this.fragment = restoreBackupFragment;
        this.backupEntry = backupEntry;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Mode 0 treats the entry's name as a file path, and the list reloads whether or not the
        // delete succeeded.
        if (this.fragment.storageMode == 0) {
            try {
                new File(this.backupEntry.name).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.fragment.backupAdapter.reload();
            return;
        }
        // Dropbox is checked before Drive, so when both report active only Dropbox is used. A null
        // dropboxBackups skips the delete, and a CloudVersionException ends the click with nothing
        // shown.
        try {
            if (CloudManager.getInstance().isDropboxActive()) {
                if (this.fragment.dropboxBackups != null) {
                    this.fragment.dropboxBackups.deleteFile(this.position);
                }
            } else if (CloudManager.getInstance().isDriveActive()) {
                Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.nsw_deleting_drive), Toast.LENGTH_LONG).show();
            }
        } catch (CloudVersionException e2) {
        }
    }
}
