/*
 * Closes its dialog by cancelling it when the button is clicked, and changes no other state.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class OtherLangCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    
    OtherLangCancelListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
