/*
 * A no-op CloudStatusListener that serves as GoogleDriveCloud's default linkListener until
 * setLinkListener replaces it.
 */
package com.lanrara.nswallet.cloud;

final class DriveLinkStatusListener implements CloudStatusListener {

	final GoogleDriveCloud owner;

	DriveLinkStatusListener(GoogleDriveCloud googledrivecloud) {
		owner = googledrivecloud;
	}

	@Override
	public final void onStatusChanged(boolean connected, CloudType type) {}
}
