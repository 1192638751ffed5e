/*
 * Lists the folder returned by the owner's ensureBackupsFolder and lets any DbxException reach
 * whoever runs this Callable.
 */
package com.lanrara.nswallet.cloud;

import com.dropbox.sync.android.DbxException;

import java.util.concurrent.Callable;

final class ListFolderTask implements Callable {

    final DropboxProvider owner;

	ListFolderTask(final DropboxProvider owner) {
        this.owner = owner;
    }

	@Override
	public final Object call() throws DbxException {
		return owner.fileSystem.listFolder(owner.ensureBackupsFolder());
	}
}
