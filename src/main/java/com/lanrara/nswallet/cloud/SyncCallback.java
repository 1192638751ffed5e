package com.lanrara.nswallet.cloud;

/**
 * Not every task calls onComplete; Drive downloads report only onSuccess.
 */
public interface SyncCallback {
    void onSuccess(String fileName);

    void onComplete();
}
