/*
 * Forwards two callbacks to the owning GoogleDriveCloud. a(int) only ends the pending link through
 * syncListener, while a(Bundle) runs onLinked and then reports connected to linkListener.
 */
package com.lanrara.nswallet.cloud;

import android.os.Bundle;

final class DriveConnectionCallbacks implements com.google.android.gms.common.api.p {

	final GoogleDriveCloud owner;

	DriveConnectionCallbacks(GoogleDriveCloud googledrivecloud) {
		owner = googledrivecloud;
	}

	@Override
	public final void a(int i) {
		owner.syncListener.onLinkFinished();
	}


	@Override
	public final void a(Bundle bundle) {
		owner.onLinked();
		owner.linkListener.onStatusChanged(
			true, owner.getActiveType());
	}
}
