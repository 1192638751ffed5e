/*
 * Receives link and unlink events for the provider and does nothing with either.
 */
package com.lanrara.nswallet.cloud;

final class SyncStartStopListener implements LinkCallback {

    final DropboxProvider owner;

	SyncStartStopListener(final DropboxProvider owner) {
        this.owner = owner;
    }

	@Override
	public final void onLinkFinished() {
	}

	@Override
	public final void onUnlinked() {
	}
}
