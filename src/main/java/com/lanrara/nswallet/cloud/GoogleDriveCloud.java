/*
 * Implements CloudProvider on Google Drive through the client field, which is built with
 * DriveConnectionCallbacks and DriveConnectionFailedListener attached; those classes call back
 * into onLinked, syncListener, linkListener and activity here. Link state lives in the shared
 * preference prefs_active_cloud (1 for this provider, -1 after disconnect) together with the
 * cached app-folder id, and refreshLinkState mirrors both into linkState. Folder lookups go to the
 * app folder first, then to a Backups or Sync child, creating either when the query finds none.
 * backupFile, restoreFile and downloadFile each start a new Thread and return at once.
 */
package com.lanrara.nswallet.cloud;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.query.Query;
import com.lanrara.nswallet.AppInstance;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class GoogleDriveCloud implements CloudProvider {

	/**
	 * Set by startLink and read by DriveConnectionFailedListener and onActivityResult, so it stays
	 * null until startLink has run.
	 */
	Activity activity;
	/**
	 * Set only by getLatestBackupName; while it is null, restoreLatest reports "Fail".
	 */
	private com.google.android.gms.drive.u selectedBackup;
	
	private com.google.android.gms.common.api.q connectionFailedListener = 
		new DriveConnectionFailedListener(this);

	private com.google.android.gms.common.api.p connectionListener = 
		new DriveConnectionCallbacks(this);

	/**
	 * Package-visible so the listener classes can call it; it starts as a no-op until
	 * setLinkListener replaces it.
	 */
	CloudStatusListener linkListener = new DriveLinkStatusListener(this);

	/**
	 * Declared after connectionListener and connectionFailedListener because field initializers
	 * run in textual order; this way both are already set when passed to the builder, and client
	 * exists before the constructor calls refreshLinkState.
	 */
	com.google.android.gms.common.api.n client = 
		new com.google.android.gms.common.api.o(AppInstance.getAppContext())
			.a(com.google.android.gms.drive.a_2.f)
			.a(com.google.android.gms.plus.d.c)
			.a(com.google.android.gms.drive.a_2.b)
			.a(connectionListener)
			.a(connectionFailedListener).a();
	private String accountName = "";
	private CloudState linkState = new CloudState();
	/**
	 * Package-visible so the connection listener classes can end a pending link through it;
	 * startLink and disconnect replace it.
	 */
	LinkCallback syncListener;
	

	public GoogleDriveCloud() {
		refreshLinkState();
		syncListener = new DriveEmptySyncListener(this);

		// When the preferences mark this provider active, client.a() is called at construction.
		// Otherwise linkListener, still the no-op default at this point, hears false.
		if ( linkState.active == true ) {
			client.a();
		} else {
			linkListener.onStatusChanged(false,CloudType.GOOGLE_DRIVE);
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams, including the
	 * caller's inputStream. IO errors are printed, and any partly written file is left in place.
	 */
	static void copyStreamToFile(File file, InputStream inputStream) {
		OutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			byte buffer[] = new byte[1024];
			int count;
			while ( ( count = inputStream.read(buffer) ) != -1 ) {
				outputStream.write(buffer, 0, count);
			}
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		try {
			if ( outputStream != null ) {
				outputStream.close();
			}
			if ( inputStream != null ) {
				inputStream.close();
			}
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same chunked copy in the other direction and also closes the caller's outputStream,
	 * so a caller needs a fresh stream for each copy.
	 */
	static void copyFileToStream(File file, OutputStream outputStream) {
		InputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(file));
			byte buffer[] = new byte[1024];
			int count;
			while ( ( count = inputStream.read(buffer) ) != -1 ) {
				outputStream.write(buffer, 0, count);
			}
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		try {
			if ( outputStream != null ) {
				outputStream.close();
			}
			if ( inputStream != null ) {
				inputStream.close();
			}
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}

	// Finds the "Backups" folder inside the app folder, creating it when missing
	static DriveId getBackupFolderId(GoogleDriveCloud cloud) {
		Query selectQuery = new com.google.android.gms.drive.query.b()
			.a(com.google.android.gms.drive.query.a_2.a(
				com.google.android.gms.drive.query.c.a, "Backups"))
			.a();
		com.google.android.gms.drive.n appFolder = com.google.android.gms.drive.a_2.h
			.b(cloud.client, cloud.getAppFolderId());
		com.google.android.gms.drive.v metadataBufferResult = 
			((com.google.android.gms.drive.j) appFolder.a(cloud.client, selectQuery).a()).a();
		DriveId id;
		// When several folders match, the first one's id is used. A count of zero creates the
		// folder under the app folder, so a later lookup finds it instead of creating another; any
		// other count returns null.
		if ( metadataBufferResult.b() > 0 ) {
			id = metadataBufferResult.b(0).b();
		} else if ( metadataBufferResult.b() == 0 ) {
			com.google.android.gms.drive.x newFolderMetadata = new com.google.android.gms.drive.y()
				.b("Backups").a();
			id = ((com.google.android.gms.drive.p)
				appFolder.a(cloud.client, newFolderMetadata).a()).a().a();
		} else {
			id = null;
		}
		return id;
	}

	// Finds the "Sync" folder inside the app folder, creating it when missing
	static DriveId getSyncFolderId(GoogleDriveCloud cloud) {
		// Works like getBackupFolderId but for "Sync". The id is not cached, so each call queries
		// again.
		Query selectQuery = new com.google.android.gms.drive.query.b()
			.a(com.google.android.gms.drive.query.a_2.a(
				com.google.android.gms.drive.query.c.a, "Sync"))
			.a();
		com.google.android.gms.drive.n appFolder = com.google.android.gms.drive.a_2.h
			.b(cloud.client, cloud.getAppFolderId());
		com.google.android.gms.drive.v metadataBufferResult = 
			((com.google.android.gms.drive.j) appFolder.a(cloud.client, selectQuery).a()).a();
		DriveId id;
		if ( metadataBufferResult.b() > 0 ) {
			id = metadataBufferResult.b(0).b();
		} else if ( metadataBufferResult.b() == 0 ) {
			com.google.android.gms.drive.x newFolderMetadata = new com.google.android.gms.drive.y()
				.b("Sync").a();
			id = ((com.google.android.gms.drive.p)
				appFolder.a(cloud.client, newFolderMetadata).a()).a().a();
		} else {
			id = null;
		}
		return id;
	}

	final DriveId getAppFolderId() {
		// The cached id is read first; only on a miss does the method run the query, take the
		// first match or create the folder, and cache the id, so later calls skip the query.
		// disconnect clears this key.
		String driveIdString = AppInstance.getDefaultPreferences().getString(
													"nswallet_cloud_folder_drive_id", null);
		DriveId driveId;
		if ( driveIdString != null ) {
			// Rebuilds the id from the string that driveId.toString() stored below.
			driveId = DriveId.a(driveIdString);
		} else {
			Query selectQuery = new com.google.android.gms.drive.query.b()
				.a(com.google.android.gms.drive.query.a_2.a(
					com.google.android.gms.drive.query.c.a, "NS Wallet"))
				.a();
			final com.google.android.gms.drive.v metadataBufferResult = 
				( (com.google.android.gms.drive.j) com.google.android.gms.drive.a_2.h
				.a(client, selectQuery).a()).a();
			if ( metadataBufferResult.b() > 0 ) {
				
				driveId = metadataBufferResult.b(0).b();
			}
			else if ( metadataBufferResult.b() == 0 ) {
				com.google.android.gms.drive.x changeSet = new com.google.android.gms.drive.y()
					.b("NS Wallet").a();
				driveId = ((com.google.android.gms.drive.p)
					com.google.android.gms.drive.a_2.h
					.b(client).a(client, changeSet).a()).a().a();
			} else {
				driveId = null;
			}
			// A null id is not cached, so the next call queries again.
			if ( driveId != null ) {
				AppInstance.getDefaultPreferences().edit().putString(
					"nswallet_cloud_folder_drive_id", driveId.toString()).commit();
			}
		}
		return driveId;
	}

	private List listBackupFiles() {
		final List files = new ArrayList();
		Iterator iter = null;
		com.google.android.gms.drive.j contents = null;
		try {
			ExecutorService executor = Executors.newFixedThreadPool(1);
			// future.get() blocks until the lookup finishes, so this method runs synchronously on
			// the calling thread despite the executor.
			final Future future = executor.submit(new FindBackupFolderTask(this));
			com.google.android.gms.drive.n query = com.google.android.gms.drive.a_2.h
													.b(client, (DriveId) future.get());
			contents = (com.google.android.gms.drive.j)
			 	executor.submit(new QueryFolderContentsTask(this, query)).get();
			executor.shutdown();
			// Copies every entry from contents.a() into a new list; if either wait throws, the
			// empty list files is returned instead.
			iter = contents.a().iterator();
			
			List<com.google.android.gms.drive.u> backupList =
				new ArrayList<com.google.android.gms.drive.u>();
			while ( iter.hasNext() ) {
				backupList.add((com.google.android.gms.drive.u) iter.next());
			}
			return backupList;

		} catch ( InterruptedException e ) {

			e.printStackTrace();
			return files;
		} catch ( ExecutionException e ) {

			e.printStackTrace();
			return files;
		}
	}

	@Override
	public String getAccountName() {
		return accountName;
	}


	public final void onActivityResult(int requestCode, int resultCode) {
		// Only request code 124, the code DriveConnectionFailedListener passes, is handled.
		// RESULT_OK calls client.a() again as startLink does, and any other result ends the link
		// through syncListener.
		switch ( requestCode ) {
			case 124: {
				if ( resultCode == activity.RESULT_OK ) {
					client.a();
				} else {
					syncListener.onLinkFinished();
				}
				break;
			}
		}
	}

	public final void startLink(Activity activity, LinkCallback syncListener) {
		Log.d("OLOLOG","drive startLink ");
		// Both fields are stored before client.a() so the connection listener classes, which read
		// them, see the new values.
		this.syncListener = syncListener;
		this.activity = activity;
		client.a();
	}

	public final void disconnect(LinkCallback syncListener) 
	{
		Log.d("OLOLOG","disconnect drive");
		this.syncListener = syncListener;
		// Resets prefs_active_cloud to -1, clears all three linkState flags and removes the cached
		// app-folder id, so the next getAppFolderId queries again.
		AppInstance.getDefaultPreferences().edit().putInt(
			"prefs_active_cloud", -1).commit();
		linkState.active = false;
		linkState.linked = false;
		linkState.ready = false;
		AppInstance.getDefaultPreferences().edit().putString(
			"nswallet_cloud_folder_drive_id", null).commit();
		this.syncListener.onUnlinked();
		if ( client.c() ) {
			com.google.android.gms.plus.d.h.a(client);
			client.b();
			this.syncListener.onUnlinked();
		}
	}

	@Override
	public void restoreLatest(SyncCallback callback) {
		// getLatestBackupName must run first. Without it, callback.onSuccess receives "Fail"
		// rather than a restore.
		if ( selectedBackup == null ) {
			if ( callback != null ) {
				callback.onSuccess("Fail");
			}
		} else {
			restoreFile(selectedBackup.b().a(), callback);
		}
	}

	public void setLinkListener(CloudStatusListener linkListener) {
		this.linkListener = linkListener;
		// Reports the current state at once, but only while client.d() is false; the listener then
		// hears client.c(). When client.d() is true, the listener hears nothing here and waits for
		// the connection listener classes.
		if ( client == null || ! client.d() ) {
			if ( client != null && client.c() ) {
				this.linkListener.onStatusChanged(true, CloudType.GOOGLE_DRIVE);
			} else {
				this.linkListener.onStatusChanged(false, CloudType.GOOGLE_DRIVE);
			}
		}
	}

	@Override
	public void attachListing( Object list ) {
		// list must be a BackupListAdapter. Any exception that reaches here is printed and the
		// adapter is left as it was; the listing runs on the calling thread.
		try {
			((BackupListAdapter)list).setBackups( listBackupFiles() );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void backupFile(String backupName) {
		// Returns immediately. SyncBackupTask runs on its own thread and takes no callback.
		new Thread(new SyncBackupTask(this, backupName)).start();
	}

	@Override
	public void restoreFile(String driveId, SyncCallback syncCallback) {
		new Thread(new DriveRestoreTask(this, driveId, syncCallback)).start();
	}

	@Override
	public CloudType getActiveType() {
		return CloudType.GOOGLE_DRIVE;
	}

	@Override
	public void deleteFile(String backupName) {}

	@Override
	public void downloadFile(String driveId, SyncCallback callback) {
		new Thread( new DriveDownloadTask(this, driveId, callback)).start();
	}

	@Override
	public String getProviderName() {
		return "Google Drive";
	}

	/**
	 * Returns null when nothing is listed. Otherwise it sorts with DriveDateComparator and
	 * remembers the first entry as selectedBackup for restoreLatest.
	 */
	@Override
	public String getLatestBackupName() {
		String latestBackup = null;
		final List backups = listBackupFiles();
		if ( backups == null || backups.size() == 0 ) {
			return latestBackup;
		}
		Collections.sort(backups, new DriveDateComparator());
		selectedBackup = (com.google.android.gms.drive.u) backups.get(0);
		latestBackup = selectedBackup.e();
		return latestBackup; 
	}

	public final void onLinked() {
		// Called from DriveConnectionCallbacks. It stores 1 in prefs_active_cloud, sets
		// accountName from plus.d.h.b, copies client.c() into linked and ready, and then ends the
		// link through syncListener.
		AppInstance.getDefaultPreferences().edit().putInt(
			"prefs_active_cloud", 1).commit();
		accountName = com.google.android.gms.plus.d.h.b(client);
		linkState.active = true;
		linkState.linked = client.c();
		linkState.ready = linkState.linked;
		syncListener.onLinkFinished();
	}

	public final boolean refreshLinkState() {
		// ready is true only when the preferences mark this provider active and client.c() is
		// true. When the provider is not active, linked keeps its previous value.
		linkState.active = AppInstance.getDefaultPreferences().getInt(
			"prefs_active_cloud", -1) == 1;
		if ( linkState.active ) {
			if ( client != null ) {
				linkState.linked = client.c();
			} else {
				linkState.linked = false;
			}
			linkState.ready = linkState.linked;
		} else {
			linkState.ready = false;
		}
		return linkState.ready;
	}
}
