/*
 * Handles a failed client result for GoogleDriveCloud. When connectionResult.a() is true, it calls
 * connectionResult.a with the owner's activity and request code 124, which onActivityResult
 * matches; if that throws, the link ends and linkListener hears false. Otherwise the link ends and
 * the object returned by com.google.android.gms.common.e.a is shown.
 */
package com.lanrara.nswallet.cloud;

import android.content.IntentSender;

final class DriveConnectionFailedListener implements com.google.android.gms.common.api.q {

	final GoogleDriveCloud owner;

	DriveConnectionFailedListener(GoogleDriveCloud googledrivecloud) {
		owner = googledrivecloud;
	}

	@Override
	public final void a(com.google.android.gms.common.a_2 connectionResult) {

		if ( connectionResult.a() ) {
			try {
				connectionResult.a(owner.activity, 124);
			} catch ( IntentSender.SendIntentException e ) {
				owner.syncListener.onLinkFinished();
				owner.linkListener.onStatusChanged(
					false, owner.getActiveType());
			} catch ( NullPointerException e ) {
				e.printStackTrace();
				owner.syncListener.onLinkFinished();
				owner.linkListener.onStatusChanged(
					false, owner.getActiveType());
			}
		} else {

			owner.syncListener.onLinkFinished();
			com.google.android.gms.common.e.a(connectionResult.c(), owner.activity).show();
		}
	}
}
