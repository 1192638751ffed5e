/*
 * Downloads one remote backup from the owner's Dropbox file system into a temporary zip in the app
 * cache, then restores the app data from it. Nothing happens when the owner has no file system.
 * The callback gets onSuccess with the remote file name before the restore runs, then onComplete
 * after the temp file is deleted. Any failure calls onComplete alone.
 */
package com.lanrara.nswallet.cloud;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxPath;
import com.lanrara.nswallet.AppInstance;
import com.lanrara.nswallet.BackupManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class DownloadTask implements Runnable {

    final DropboxProvider owner;
    private final String path;
    private final SyncCallback callback;

	DownloadTask(final DropboxProvider owner, final String path, final SyncCallback callback) {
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
                // The temp file sits in the app's cache directory and is deleted right after
                // restoreBackup returns on the success path.
                File temp = File.createTempFile("tempwalletfile", "zip", AppInstance.getAppContext().getCacheDir());

                FileInputStream in = dbxFile.getReadStream();
                FileOutputStream out = new FileOutputStream(temp);
                DropboxProvider.copyStream(in, out);
                dbxFile.close();
                callback.onSuccess(pathBackup.getName());
                BackupManager.restoreBackup(temp.getAbsolutePath());
                temp.delete();
                callback.onComplete();
			}catch (DbxException e) {
				callback.onComplete();
                e.printStackTrace();
			} catch (IOException e) {
				callback.onComplete();
                e.printStackTrace();
			} catch (Exception e) {
				callback.onComplete();
                e.printStackTrace();
			}
		}
	}
}
