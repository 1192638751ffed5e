package com.lanrara.nswallet.cloud;

import java.util.concurrent.Callable;

/**
 * Lists a folder for listBackupFiles. It returns null when listResult.b().e() is false and
 * otherwise returns the result itself.
 */
final class QueryFolderContentsTask implements Callable {

	final GoogleDriveCloud owner;

	private final com.google.android.gms.drive.n folderQuery;

	QueryFolderContentsTask(GoogleDriveCloud googledrivecloud, com.google.android.gms.drive.n folder) {
		owner = googledrivecloud;
		folderQuery = folder;
	}

	@Override
	public final Object call() {
		com.google.android.gms.drive.j listResult = 
			(com.google.android.gms.drive.j) 
			folderQuery.a(owner.client).a();
		if ( ! ( listResult.b() )
			.e() ) {
			return null;
		} else {
			return listResult;
		}
	}
}
