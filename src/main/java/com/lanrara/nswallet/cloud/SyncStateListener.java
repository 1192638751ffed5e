/*
 * Receives cloud status changes for the provider and ignores them, since the body is empty.
 */
package com.lanrara.nswallet.cloud;

final class SyncStateListener implements CloudStatusListener {

    final DropboxProvider owner;

	SyncStateListener(final DropboxProvider owner) {
        this.owner = owner;
    }

	@Override
	public final void onStatusChanged(boolean isOn, CloudType cloudType) {
	}
}
