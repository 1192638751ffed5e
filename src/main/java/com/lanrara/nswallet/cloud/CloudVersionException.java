package com.lanrara.nswallet.cloud;

/**
 * Thrown by Cloud manager when it is not a NS Wallet Cloud version.
 */
public final class CloudVersionException extends Exception {

    final CloudManager manager;

    /**
     * Carries the CloudManager whose constructor refused to start.
     */
    CloudVersionException(CloudManager manager) {
        super("It is not NS Wallet Cloud version!");
        this.manager = manager;
    }
}
