package com.lanrara.nswallet;

import android.view.View;

/**
 * Path label click handler that opens the XML file browser of the owning fragment.
 */
final class ActionClickListener implements View.OnClickListener {

    final RestoreXmlFragment owner;

    ActionClickListener(RestoreXmlFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View v) {
        owner.openXmlBrowser();
    }

}
