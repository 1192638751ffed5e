/*
 * View click handler that starts the XML restore on the owning restore fragment when its view is
 * tapped.
 */
package com.lanrara.nswallet;

import android.view.View;

final class SecondActionClickListener implements View.OnClickListener {

    final RestoreXmlFragment owner;

    SecondActionClickListener(RestoreXmlFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View v) {
        owner.restoreXml();
    }

}
