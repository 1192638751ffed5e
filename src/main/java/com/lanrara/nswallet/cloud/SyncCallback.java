package com.lanrara.nswallet.cloud;

/**
 * Not every task calls onComplete; downloads to the backup folder call it only when they fail.
 */
public interface SyncCallback {
    void onSuccess(String fileName);

    void onComplete();
}
