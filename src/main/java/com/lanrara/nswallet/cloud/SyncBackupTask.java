/*
 * Uploads a local backup file to Drive in two places: as a new file named backupName in the
 * Backups folder, and as the content of one file in the Sync folder. When Sync lists nothing, a
 * new sync file is created. Otherwise the entry with the greatest d() time gets
 * newSyncFileMetadata applied and is overwritten. Each Drive call has .a() called on its result
 * before the next step, and progress goes through CloudManager.log. Nothing happens if the local
 * file is missing, and any exception stops the remaining steps and is only logged.
 */
package com.lanrara.nswallet.cloud;

import android.util.Log;

import com.lanrara.nswallet.BackupManager;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

final class SyncBackupTask implements Runnable {

	final GoogleDriveCloud owner;

	private final String backupName;

	SyncBackupTask(GoogleDriveCloud googledrivecloud, String backupName) {
		owner = googledrivecloud;
		this.backupName = backupName;
	}

	@Override
	public final void run() {
		CloudManager.log("drive syncBackup");
		// A second-resolution timestamp in the default locale and time zone, so two runs within
		// the same second produce the same name.
		String syncFileLocalName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", 
				Locale.getDefault()).format(new Date());
		syncFileLocalName = "nswallet-sync-"+syncFileLocalName+".zip";
		// backupName is a file name under BackupManager.getBackupPath(). The same string is passed
		// to the remote metadata.
		String path = BackupManager.getBackupPath() + File.separator + backupName;
		File backupFile = new File(path);
		if ( backupFile.exists() ) {
			CloudManager.log("drive syncBackup local file exists");
			try {

				com.google.android.gms.drive.g newBackupContents =
					(com.google.android.gms.drive.g)
					com.google.android.gms.drive.a_2.h.a(owner.client).a();
				CloudManager.log("drive syncBackup get content result");

				com.google.android.gms.drive.x newBackupMetadata = new com.google.
					android.gms.drive.y()
					.b(backupName).a("application/octet-stream").a();
				CloudManager.log("drive syncBackup create "+
					"create remote backup metadata");

				com.google.android.gms.drive.n backups = com.
					google.android.gms.drive.a_2.h.b(owner.client, 
						GoogleDriveCloud.getBackupFolderId(owner));
				CloudManager.log("drive syncBackup get backup folder");

				com.google.android.gms.drive.l remoteBackupFile =
					((com.google.android.gms.drive.o) 
					backups.a(
						owner.client, 
						newBackupMetadata, 
						newBackupContents.a()).a()).a();
				CloudManager.log("drive syncBackup create remote backup");

				com.google.android.gms.drive.g remoteBackupContents = 
				(com.google.android.gms.drive.g) 
				remoteBackupFile.a(owner.client).a();
				CloudManager.log("drive syncBackup open remote backup");
				OutputStream outputStream = remoteBackupContents.a().c();

				// copyFileToStream closes outputStream itself; remoteBackupFile.a is then handed
				// the same remoteBackupContents.a().
				GoogleDriveCloud.copyFileToStream(backupFile, outputStream);

				remoteBackupFile.a(owner.client, remoteBackupContents.a());
				CloudManager.log("drive syncBackup write content to remote backup");

				com.google.android.gms.drive.x newSyncFileMetadata = new com.google.android.gms.drive.y()
					.b(syncFileLocalName).a("application/octet-stream").a();
				CloudManager.log("drive syncBackup create sync file metadata");

				com.google.android.gms.drive.n syncFolder = com.
					google.android.gms.drive.a_2.h.b(owner.client, 
						GoogleDriveCloud.getSyncFolderId(owner));
				CloudManager.log("drive syncBackup get sync folder");
				com.google.android.gms.drive.v listBuffer = 
						((com.google.android.gms.drive.j)
						syncFolder.a(owner.client).a()).a();
				CloudManager.log("drive syncBackup get sync folder list");
				com.google.android.gms.drive.l syncFile;
				if ( listBuffer == null || listBuffer.b() == 0) {

					com.google.android.gms.drive.g newSyncFileContents = 
						(com.google.android.gms.drive.g) 
						com.google.android.gms.drive.a_2.h.a(owner.client).a();

					CloudManager.log("drive syncBackup get content result");

					syncFile = 
						((com.google.android.gms.drive.o) 
						syncFolder.a(
							owner.client, 
							newSyncFileMetadata, 
							newSyncFileContents.a()).a()).a();

					CloudManager.log("drive syncBackup create sync file");

				} else {
					// Starts from index 0 and keeps the entry with the greatest d().getTime();
					// ties keep the earlier entry. For example, times 5, 9, 9 pick the first 9.
					com.google.android.gms.drive.u lastSyncFile = listBuffer.b(0);
					Iterator it = listBuffer.iterator();
					while ( it.hasNext() ) {
						com.google.android.gms.drive.u tmpSyncFile = 
							(com.google.android.gms.drive.u) it.next();
						if ( tmpSyncFile.d().getTime() > 
							lastSyncFile.d().getTime() ) {
							lastSyncFile = tmpSyncFile;
						}
					}
					CloudManager.log("drive syncBackup get sync file last metadata");
					syncFile = com.google.android.gms.drive.a_2.h.a(owner.client, lastSyncFile.b());
					CloudManager.log("drive syncBackup get sync file");
					com.google.android.gms.drive.r syncFileResult = (com.google.android.gms.drive.r) syncFile.b(owner.client, newSyncFileMetadata).a();
					// Logs the result's b().e() without checking it, so the write below goes ahead
					// either way.
					CloudManager.log("drive syncBackup update sync metadata "+syncFileResult.b().e());
				}

				com.google.android.gms.drive.g remoteSyncFileContents = 
				(com.google.android.gms.drive.g) 
				syncFile.a(owner.client).a();
				CloudManager.log("drive syncBackup open sync file");
				// A fresh stream is needed here because copyFileToStream closed the previous one.
				outputStream = remoteSyncFileContents.a().c();

				GoogleDriveCloud.copyFileToStream(backupFile, outputStream);

				syncFile.a(owner.client, remoteSyncFileContents.a());
				CloudManager.log("drive syncBackup write content to sync file");

				if ( listBuffer != null ) {
					listBuffer.a();
				}
				try {
					// Reached only after both uploads have finished without throwing. A
					// CloudVersionException here is printed, and the log line below still runs.
					CloudManager.getInstance().markSyncTime();
				} catch ( CloudVersionException e ) {
					e.printStackTrace();
				}
				CloudManager.log("drive syncBackup save sync timestamp");
			} catch ( Exception e ) {
				// Any exception ends the task at the failing step. Steps already done, such as the
				// Backups upload, stay in place.
				CloudManager.log("drive syncBackup "+Log.getStackTraceString(e));
				e.printStackTrace();
			}
		}
	}
}
