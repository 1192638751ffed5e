package com.lanrara.nswallet;

import android.view.View;

/**
 * Button click handler that starts the restore on the owning fragment.
 */
final class ActionClickListener implements View.OnClickListener {

    final RestoreXmlFragment owner;

    ActionClickListener(RestoreXmlFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View v) {
        RestoreXmlFragment.startRestore(owner);
    }

}
