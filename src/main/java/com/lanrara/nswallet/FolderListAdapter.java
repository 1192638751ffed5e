package com.lanrara.nswallet;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;

/**
 * FileListAdapter for folders only, as the backup folder chooser needs them.
 */
final class FolderListAdapter extends FileListAdapter {

	FolderListAdapter(Activity activity, String path) {
		super(activity, path, null);
	}

	@Override
	ArrayList list() {
		ArrayList folders = new ArrayList();
		// At "/" the names are full mount paths, which File keeps as they are.
		for (Object name : BackupManager.listDirectories(getCurrentPath()))
			folders.add(new File(getCurrentPath(), (String) name));
		return folders;
	}
}
