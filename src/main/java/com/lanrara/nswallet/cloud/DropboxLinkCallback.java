package com.lanrara.nswallet.cloud;

/**
 * Ignores both results of the Dropbox unlink done by relinkAccount.
 */
final class DropboxLinkCallback implements LinkCallback {

    final CloudManager manager2;

    DropboxLinkCallback(CloudManager manager) {
        this.manager2 = manager;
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
