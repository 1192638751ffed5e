/*
 * Refreshes the backup list adapter whenever a watched Dropbox path changes, by listing the folder
 * from ensureBackupsFolder again.
 */
package com.lanrara.nswallet.cloud;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFileInfo;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

import java.util.List;

final class PathChangeListener implements DbxFileSystem.PathListener {

    final DropboxProvider owner;
    private final BackupListAdapter2 adapter;

	PathChangeListener(final DropboxProvider owner, final BackupListAdapter2 adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

	@Override
	public final void onPathChange(DbxFileSystem fs, DbxPath registeredPath, DbxFileSystem.PathListener.Mode mode) {
		List<DbxFileInfo> listFolder;
		try {
			// The registered path and mode are ignored, so every change reloads the whole folder.
			// A listing error leaves the adapter's files unchanged.
			listFolder = fs.listFolder(owner.ensureBackupsFolder());
			adapter.setFiles(listFolder);

		} catch (DbxException e) {
			e.printStackTrace();
		}
	}
}
