/*
 * Uploads a named local backup to Dropbox twice: once under the same name in the backups folder,
 * and once as the sync file. It then records the sync time. If the local file is missing, nothing
 * is written. Each remote file is closed in a finally block, so a failed write does not leave it
 * open. Errors are logged through CloudManager with their stack trace and otherwise swallowed, so
 * the caller never learns of a failure.
 */
package com.lanrara.nswallet.cloud;

import android.util.Log;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxPath;
import com.lanrara.nswallet.BackupManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

final class SyncBackupTask2 implements Runnable {

    final DropboxProvider owner;
    private final String fileName;

    SyncBackupTask2(final DropboxProvider owner, final String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        try {
            File file;
            DbxFile remoteBackup;
            DbxFile dbxFileSync;
            CloudManager.log("dropbox syncBackup");
            // The local file is looked up by name inside BackupManager's backup folder.
            String filePath = BackupManager.getBackupPath() + File.separator + this.fileName;
            file = new File(filePath);
            if (file.exists()) {
                CloudManager.log("dropbox syncBackup local file exists");
                // The remote copy keeps the local name, so backup.zip locally becomes backup.zip
                // inside the backups folder.
                DbxPath pathBackup = new DbxPath(owner.ensureBackupsFolder(), this.fileName);

                remoteBackup = owner.fileSystem.create(pathBackup);
                CloudManager.log("dropbox syncBackup create blank remote file");
                try {
                    // The false argument copies the local file instead of taking it over, which
                    // keeps it on disk for the second write to the sync file.
                    remoteBackup.writeFromExistingFile(file, false);
                    CloudManager.log("dropbox syncBackup write content to remote file");
                } finally {
                    remoteBackup.close();
                }
                CloudManager.log("dropbox syncBackup close remote file");

                // An existing sync file is first moved onto the sync path, then opened and
                // overwritten. Otherwise the sync file is created fresh.
                DbxPath latestSyncPath = owner.getLatestSyncFilePath();
                DbxPath syncPath = DropboxProvider.getSyncFilePath(owner);
                if (latestSyncPath != null) {
                    owner.fileSystem.move(latestSyncPath, syncPath);
                    CloudManager.log("dropbox syncBackup rename existed sync file");
                    dbxFileSync = owner.fileSystem.open(syncPath);
                    CloudManager.log("dropbox syncBackup open sync file for write");
                } else {
                    dbxFileSync = owner.fileSystem.create(syncPath);
                    CloudManager.log("dropbox syncBackup create sync file");
                }
                try {
                    dbxFileSync.writeFromExistingFile(file, false);
                    CloudManager.log("dropbox syncBackup write content to sync file");
                } finally {
                    dbxFileSync.close();
                }
                CloudManager.log("dropbox syncBackup close sync file");

                // getInstance is inside the same try as markSyncTime. A CloudVersionException from
                // either one skips saving the timestamp, but the log line after it still runs.
                try {
                    CloudManager.getInstance();
                    CloudManager.markSyncTime();
                } catch (CloudVersionException e) {
                    e.printStackTrace();
                }
                CloudManager.log("dropbox syncBackup save sync timestamp");
            }
        } catch (FileNotFoundException e) {
            CloudManager.log("dropbox syncBackup " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (DbxException e) {
            CloudManager.log("dropbox syncBackup " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (IOException e) {
            CloudManager.log("dropbox syncBackup " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }
}
