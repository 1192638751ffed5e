/*
 * Runs on a background thread to copy a Google Drive file into a temporary file in the app cache,
 * restore the wallet from it with BackupManager, and then delete the copy.
 */
package com.lanrara.nswallet.cloud;

import com.google.android.gms.drive.DriveId;
import com.lanrara.nswallet.AppInstance;
import com.lanrara.nswallet.BackupManager;

import java.io.File;
import java.io.InputStream;

/**
 * google drive background task - restore backup
 */
final class DriveRestoreTask implements Runnable {
    private final String driveId;
    private final SyncCallback callback;
    final GoogleDriveCloud provider;

    DriveRestoreTask(GoogleDriveCloud provider, String driveId, SyncCallback callback) {
        this.provider = provider;
        this.driveId = driveId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            DriveId id = DriveId.a(driveId);
            com.google.android.gms.drive.l driveFile = com.google.android.gms.drive.a_2.h.a(provider.client, id);
            com.google.android.gms.drive.k contents = ((com.google.android.gms.drive.h) driveFile.b(provider.client).a()).a();
            File file = File.createTempFile("tempwalletfile", "zip", AppInstance.getAppContext().getCacheDir());
            InputStream inputstream = contents.b();
            GoogleDriveCloud.copyStreamToFile(file, inputstream);
            String fileName = ((com.google.android.gms.drive.r) driveFile.c(provider.client).a()).a().e();
            // onSuccess fires before restoreBackup runs, so it reports the name, not a finished
            // restore. onComplete follows on both the normal and the failure path, and a failed
            // restore leaves the temporary file in place.
            callback.onSuccess(fileName);
            BackupManager.restoreBackup(file.getAbsolutePath());
            file.delete();
            callback.onComplete();
        }
        catch (Exception exception) {
            callback.onComplete();
            exception.printStackTrace();
        }
    }
}
