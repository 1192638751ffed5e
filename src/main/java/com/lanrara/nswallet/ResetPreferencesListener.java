package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog and then unchecks all three lock checkbox
 * preferences held by the settings fragment.
 */
final class ResetPreferencesListener implements DialogInterface.OnClickListener {

    final SettingsFragment owner;

    ResetPreferencesListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The dialog is closed first, so the checkboxes change after it is gone.
        dialog.cancel();

        // Uncheck all lock checkboxes
        owner.mostlyPref.setChecked(false);
        owner.recentlyPref.setChecked(false);
        owner.expiredPref.setChecked(false);
    }

}
