/*
 * No-op link callback handed to the Drive disconnect in CloudManager.linkAccount, where no
 * follow-up is needed.
 */
package com.lanrara.nswallet.cloud;

final class DriveLinkCallback implements LinkCallback {

    final CloudManager manager;

    DriveLinkCallback(CloudManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onLinkFinished() {
        // do nothing
    }

    @Override
    public final void onUnlinked() {
        // do nothing
    }

}
