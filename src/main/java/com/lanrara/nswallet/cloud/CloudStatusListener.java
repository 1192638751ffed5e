/*
 * Receives a link state and its cloud type from CloudManager and DropboxProvider.
 */
package com.lanrara.nswallet.cloud;

public interface CloudStatusListener {
    void onStatusChanged(boolean connected, CloudType cloudType);
}
