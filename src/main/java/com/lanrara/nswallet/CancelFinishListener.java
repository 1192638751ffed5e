package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Handles the action that will take place when a user clicks the "close"
 * button.
 */
final class CancelFinishListener implements DialogInterface.OnClickListener {
    final RestoreCsvFragment fragment;

    CancelFinishListener(RestoreCsvFragment restoreCsvFragment) {
        this.fragment = restoreCsvFragment;
    }

    /**
     * Closing the result dialog also finishes the activity, leaving the restore screen.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.fragment.getActivity().finish();
    }
}
