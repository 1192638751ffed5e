/*
 * Restore button handler for the CSV screen; every click calls startCsvRestore, which runs its own
 * password and file checks.
 */
package com.lanrara.nswallet;

import android.view.View;

/**
 * Handles the operation of initiating the restore.
 */
final class RestoreClickListener implements View.OnClickListener {
    final RestoreCsvFragment fragment;

    RestoreClickListener(RestoreCsvFragment restoreCsvFragment) {
        this.fragment = restoreCsvFragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.startCsvRestore();
    }
}
