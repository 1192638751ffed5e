package com.lanrara.nswallet;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the prompt and then starts the Premium purchase for the
 * activity hosting the settings fragment.
 */
final class ExternalActionListener implements DialogInterface.OnClickListener {

    final SettingsFragment owner;

    ExternalActionListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();

        // Any exception from starting the purchase is printed and swallowed, leaving the dialog
        // closed with no further feedback.
        try {
            // Start the Premium purchase
            PurchaseManager.getInstance().purchasePremium(owner.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
