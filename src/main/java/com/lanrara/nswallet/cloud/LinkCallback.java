/*
 * Told when a link attempt ends or when an account is unlinked.
 */
package com.lanrara.nswallet.cloud;

public interface LinkCallback {
    void onLinkFinished();

    void onUnlinked();
}
