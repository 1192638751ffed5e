package com.lanrara.nswallet.cloud;

import java.util.concurrent.Callable;

/**
 * Lists a folder for listBackupFiles. It returns null when responcebuffer.b().e() is false and
 * otherwise returns the result itself.
 */
final class QueryFolderContentsTask implements Callable {

	final GoogleDriveCloud owner;

	private final com.google.android.gms.drive.n folderQuery;

	QueryFolderContentsTask(GoogleDriveCloud googledrivecloud, com.google.android.gms.drive.n n1) {
		owner = googledrivecloud;
		folderQuery = n1;
	}

	@Override
	public final Object call() {
		com.google.android.gms.drive.j responcebuffer = 
			(com.google.android.gms.drive.j) 
			folderQuery.a(owner.client).a();
		if ( ! ( responcebuffer.b() )
			.e() ) {
			return null;
		} else {
			return responcebuffer;
		}
	}
}
