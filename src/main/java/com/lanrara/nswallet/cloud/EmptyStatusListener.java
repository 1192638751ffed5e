/*
 * Listener that ignores all reports; CloudManager uses it until a real one is set.
 */
package com.lanrara.nswallet.cloud;

final class EmptyStatusListener implements CloudStatusListener {

    final CloudManager manager;

    EmptyStatusListener(CloudManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStatusChanged(boolean connected, CloudType cloudType) {
        // do nothing
    }
}
