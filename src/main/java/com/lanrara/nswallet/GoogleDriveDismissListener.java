/*
 * Link callback for Google Drive that refreshes the settings fragment's cloud preferences and then
 * dismisses the given progress dialog. It does this both when linking finishes and after an
 * unlink.
 */
package com.lanrara.nswallet;

import android.app.ProgressDialog;

import com.lanrara.nswallet.cloud.LinkCallback;

final class GoogleDriveDismissListener implements LinkCallback {
    final SettingsFragment owner;
    private final ProgressDialog dialog;
    
    GoogleDriveDismissListener(SettingsFragment settingsFragment, ProgressDialog progressDialog) {
        this.owner = settingsFragment;
        this.dialog = progressDialog;
    }
    
    @Override
    public final void onLinkFinished() {
        this.owner.updateCloudPrefs();
        this.dialog.dismiss();
    }

    @Override
    public final void onUnlinked() {
        this.owner.updateCloudPrefs();
        this.dialog.dismiss();
    }
}
