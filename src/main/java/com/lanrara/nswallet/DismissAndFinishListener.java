/*
 * Dialog button handler on the restore screen that closes the dialog and then ends the activity
 * hosting the owning fragment.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {

    final RestoreXmlFragment owner;

    DismissAndFinishListener(RestoreXmlFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Dismiss box, exit Activity
        dialog.cancel();
        // The fragment must still be attached here, since getActivity() returns null after detach.
        owner.getActivity().finish();
    }

}
