package com.lanrara.nswallet;

import android.app.ProgressDialog;

import com.lanrara.nswallet.cloud.SyncCallback;
import com.lanrara.nswallet.pro.R;

/**
 * Progress callback for a cloud backup transfer: switches the dialog to
 * unzipping and remembers the received file path.
 */
final class BackupUnzipCallback implements SyncCallback, Runnable {
    private final ProgressDialog progressDialog;
    final RestoreBackupFragment fragment;

    BackupUnzipCallback(RestoreBackupFragment restoreBackupFragment, ProgressDialog progressDialog) {
        this.fragment = restoreBackupFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onComplete() {
        this.progressDialog.dismiss();
    }

    /**
     * The transfer is done but unzipping follows, so the dialog stays open under a new title and
     * closes only in onComplete. The path is kept on the fragment. This runs on the transfer's
     * thread, so the title is set on the UI thread.
     */
    @Override
    public final void onSuccess(String backupFilePath) {
        this.fragment.getActivity().runOnUiThread(this);
        this.fragment.pendingPath = backupFilePath;
    }

    @Override
    public final void run() {
        this.progressDialog.setTitle(this.fragment.getString(R.string.nsw_unzipping));
    }
}
