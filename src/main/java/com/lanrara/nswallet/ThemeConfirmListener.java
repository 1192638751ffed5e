package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.widget.Gallery;

import com.lanrara.nswallet.pro.R;

final class ThemeConfirmListener implements DialogInterface.OnClickListener {

    final SettingsFragment owner;
    private final Gallery themeGallery;

    ThemeConfirmListener(SettingsFragment parent, Gallery gallery) {
        owner = parent;
        themeGallery = gallery;
    }

    /**
     * The dialog is cancelled before the Premium check, so it closes in both cases. The gallery
     * position is stored as a string (position 3 becomes "3") and also indexes themeNames for the
     * summary.
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Close the theme selection dialog box
        dialog.cancel();

        // Check to first ensure user has Premium features unlocked
        if (AppInstance.isPremium()) {
            // Set the themes list preference to the currently selected theme item
            AppInstance.getDefaultPreferences().edit()
                    .putString("themes", String.valueOf(themeGallery.getSelectedItemPosition()))
                    .commit();
            // Set theme summary to the name of the theme confirmed by the user
            owner.themesPref.setSummary(owner.getResources().getStringArray(R.array.themeNames)[themeGallery.getSelectedItemPosition()]);
        } else {
            // User does NOT have Premium features unlocked, send 'premium required' to screen
            owner.showPremiumListDialog();
        }
    }

}
