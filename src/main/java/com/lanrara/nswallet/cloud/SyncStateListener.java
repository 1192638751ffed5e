package com.lanrara.nswallet.cloud;

/**
 * Status listener bound to the owning provider; status changes take no action here.
 */
final class SyncStateListener implements CloudStatusListener {

    final DropboxProvider owner;

	SyncStateListener(final DropboxProvider owner2) {
        this.owner = owner2;
    }

	@Override
	public final void onStatusChanged(boolean isOn, CloudType cloudType) {
	}
}
