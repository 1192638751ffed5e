package com.lanrara.nswallet;

import android.app.ProgressDialog;

import com.lanrara.nswallet.cloud.SyncCallback;

/**
 * Dismisses the progress dialog once a cloud operation reports its result.
 */
final class BackupProgressCallback implements SyncCallback {
    private final ProgressDialog progressDialog;
    final ConfirmDownloadClickListener listener;

    BackupProgressCallback(ConfirmDownloadClickListener confirmDownloadClickListener, ProgressDialog progressDialog) {
        this.listener = confirmDownloadClickListener;
        this.progressDialog = progressDialog;
    }

    /**
     * Only dismisses when the dialog exists and is still showing, so a repeated or late result
     * does nothing.
     */
    @Override
    public final void onSuccess(String filePath) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * A transfer that failed reports only completion, and the dialog closes then too.
     */
    @Override
    public final void onComplete() {
        onSuccess(null);
    }
}
