/*
 * No-op link callback for the Dropbox unlink done in CloudManager.relinkAccount before Drive
 * linking starts.
 */
package com.lanrara.nswallet.cloud;

final class DropboxLinkCallback implements LinkCallback {

    final CloudManager manager;

    DropboxLinkCallback(CloudManager manager) {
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
