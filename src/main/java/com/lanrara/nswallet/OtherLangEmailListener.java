/*
 * Has the settings fragment send the translation email when the dialog button is clicked. The
 * dialog itself is not cancelled here.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class OtherLangEmailListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    
    OtherLangEmailListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.sendTranslationEmail();
    }
}
