/*
 * Runs on a background thread to save one Google Drive file, found from the driveId string through
 * DriveId.a, into the local backup folder. It uses the name read through the driveFile chain and
 * then reports that name.
 */
package com.lanrara.nswallet.cloud;

import com.google.android.gms.drive.DriveId;
import com.lanrara.nswallet.BackupManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * google drive background task - download file from drive
 */
final class DriveDownloadTask implements Runnable {
    private final String driveId;
    private final SyncCallback callback;
    final GoogleDriveCloud provider;

    DriveDownloadTask(GoogleDriveCloud provider, String driveId, SyncCallback callback) {
        this.provider = provider;
        this.driveId = driveId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Callers get onSuccess, or onComplete when the download fails.
        try {
            DriveId id = DriveId.a(driveId);
            com.google.android.gms.drive.l driveFile = com.google.android.gms.drive.a_2.h.a(provider.client, id);
            com.google.android.gms.drive.k contents = ((com.google.android.gms.drive.h) driveFile.b(provider.client).a()).a();
            String fileName = ((com.google.android.gms.drive.r) driveFile.c(provider.client).a()).a().e();
            String dir = BackupManager.getBackupPath() + File.separator;
            String filePath = dir + fileName;
            File file = new File(filePath);
            // The file name is read from Drive, so it must stay inside the backup folder; a
            // failing check takes the onComplete path and nothing is written.
            if (!isInsideFolder(new File(dir), file)) {
                throw new IOException("File name leaves the backup folder: " + fileName);
            }
            InputStream inputstream = contents.b();
            GoogleDriveCloud.copyStreamToFile(file, inputstream);
            callback.onSuccess(fileName);
        }
        catch (Exception exception) {
            callback.onComplete();
            exception.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, with a trailing separator added to the folder. Folder /b with name
     * ../x resolves to /x, which does not start with /b/, so the result is false; a sibling /bx is
     * rejected the same way.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
