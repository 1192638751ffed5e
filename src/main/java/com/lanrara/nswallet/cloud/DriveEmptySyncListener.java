/*
 * A no-op LinkCallback that GoogleDriveCloud installs at construction, so syncListener is non-null
 * before startLink or disconnect replaces it.
 */
package com.lanrara.nswallet.cloud;

final class DriveEmptySyncListener implements LinkCallback {

	final GoogleDriveCloud owner;

	DriveEmptySyncListener(GoogleDriveCloud googledrivecloud) {
		owner = googledrivecloud;
	}

	@Override
	public final void onLinkFinished() {}

	@Override
	public final void onUnlinked() {}
}
