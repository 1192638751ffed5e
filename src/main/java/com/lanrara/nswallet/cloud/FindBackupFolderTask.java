/*
 * A Callable that returns GoogleDriveCloud.getBackupFolderId for its owner, so listBackupFiles can
 * run that lookup on an executor thread.
 */
package com.lanrara.nswallet.cloud;

import java.util.concurrent.Callable;

final class FindBackupFolderTask implements Callable {

	final GoogleDriveCloud owner;

	FindBackupFolderTask(GoogleDriveCloud googledrivecloud) {
		owner = googledrivecloud;
	}

	@Override
	public final Object call()
	{
		return GoogleDriveCloud.getBackupFolderId(owner);
	}
}
