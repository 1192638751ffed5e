package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lanrara.nswallet.pro.R;

final class FontChoiceClickListener implements DialogInterface.OnClickListener {

    final SettingsFragment owner;

    FontChoiceClickListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // Both branches commit synchronously, then cancel the dialog.
        final SharedPreferences defaultPrefs = AppInstance.getDefaultPreferences();

        // Determine if user has Premium features unlocked or not
        final boolean isPremium = AppInstance.isPremium();

        final String[] fontsEntries = owner.getResources().getStringArray(R.array.fontsEntries);
        final String[] fontsValues = owner.getResources().getStringArray(R.array.fontsValues);

        // The clicked position is stored as a string, so position 2 becomes "2". It also indexes
        // fontsEntries, so that array must follow the dialog's order. Without Premium the stored
        // value is reset to "0".
        if (isPremium) {
            // Allow use of selected font (if user has Premium features unlocked)
            defaultPrefs.edit().putString("fonts_list", "" + id).commit();
            owner.fontsListPref.setSummary(fontsEntries[id]);
            dialog.cancel();
        } else {
            // Don't allow use of selected font (user does NOT have Premium features unlocked)
            defaultPrefs.edit().putString("fonts_list", "0").commit();
            owner.fontsListPref.setSummary(fontsEntries[0]);
            dialog.cancel();
            // Send 'premium required' to screen
            owner.showPremiumListDialog();
        }
    }


}
