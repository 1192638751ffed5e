/*
 * Copies one remote backup from Dropbox into the local backup folder under its remote file name,
 * without restoring it. It does nothing when the owner has no file system. Every failure is caught
 * by a single handler that calls onComplete and prints the stack trace.
 */
package com.lanrara.nswallet.cloud;

import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxPath;
import com.lanrara.nswallet.BackupManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

final class DownloadToCacheTask implements Runnable {

    final DropboxProvider owner;
    private final String path;
    private final SyncCallback callback;

    DownloadToCacheTask(final DropboxProvider owner, final String path, final SyncCallback callback) {
        this.owner = owner;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (owner.fileSystem != null) {
            DbxPath pathBackup = new DbxPath(this.path);
            try {
                DbxFile dbxFile = owner.fileSystem.open(pathBackup);
                // The FileOutputStream replaces any local file with the same name in the backup
                // folder.
                File localFile = new File(BackupManager.getBackupPath() + File.separator + dbxFile.getPath().getName());
                FileInputStream in = dbxFile.getReadStream();
                FileOutputStream out = new FileOutputStream(localFile);
                DropboxProvider.copyStream(in, out);
                dbxFile.close();
                // onSuccess gets the remote file name; a failed copy calls onComplete instead.
                callback.onSuccess(pathBackup.getName());
            } catch (Exception e) {
                callback.onComplete();
                e.printStackTrace();
            }
        }
    }
}
