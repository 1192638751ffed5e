package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

/**
 * In start mode 1 closes the session and returns to the login screen,
 * otherwise finishes the activity.
 */
final class LogoutClickListener implements DialogInterface.OnClickListener {
    final RestoreBackupFragment fragment;

    LogoutClickListener(RestoreBackupFragment restoreBackupFragment) {
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any mode other than 1 only finishes the activity; close and the login screen are skipped.
        if (this.fragment.startMode != 1) {
            this.fragment.getActivity().finish();
            return;
        }
        // Each step has its own catch, so a failed close is logged and the login screen still
        // opens.
        try {
            if (WalletStore.getInstance() != null) {
                WalletStore.getInstance().close();
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            Log.e("nswallet", "NSWalletRestoreBackupFragment.closeSession(): " + e.toString());
        }
        try {
            Intent loginIntent = new Intent(this.fragment.getActivity(), NSWalletLogin.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.fragment.getActivity().startActivity(loginIntent);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
