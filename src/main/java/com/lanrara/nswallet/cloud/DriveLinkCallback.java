package com.lanrara.nswallet.cloud;

/**
 * Ignores both results; CloudManager does not wait on this disconnect.
 */
final class DriveLinkCallback implements LinkCallback {

    final CloudManager manager2;

    DriveLinkCallback(CloudManager manager) {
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
