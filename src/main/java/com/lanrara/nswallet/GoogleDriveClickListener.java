/*
 * Toggles the Google Drive link on a preference click. It shows the progress dialog first. If
 * Drive is active it unlinks it; otherwise it relinks the account from the fragment's activity.
 * Both calls get the callback passed to the constructor.
 */
package com.lanrara.nswallet;

import android.app.ProgressDialog;
import android.preference.Preference;

import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudVersionException;
import com.lanrara.nswallet.cloud.LinkCallback;

final class GoogleDriveClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;
    private final ProgressDialog dialog;
    private final LinkCallback callback;
    
    GoogleDriveClickListener(SettingsFragment settingsFragment, ProgressDialog progressDialog, LinkCallback callback) {
        this.owner = settingsFragment;
        this.dialog = progressDialog;
        this.callback = callback;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            this.dialog.show();
            if (CloudManager.getInstance().isDriveActive()) {
                CloudManager.getInstance().unlinkDrive(this.callback);
            }
            else {
                CloudManager.getInstance().relinkAccount(this.owner.getActivity(), this.callback);
            }
        }
        catch (CloudVersionException ex) {
            // On CloudVersionException the dialog shown above is dismissed here, and the click is
            // still reported as handled.
            this.dialog.dismiss();
        }
        return true;
    }
}
