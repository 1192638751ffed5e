/*
 * Confirm button of the reset-labels question. It rewrites the system labels, then rebuilds the
 * labels list. A WalletException restarts the app.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class ResetConfirmListener implements DialogInterface.OnClickListener {
  final NSWalletFields fields;

  ResetConfirmListener(NSWalletFields fields) {
    this.fields = fields;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      // Writes the system labels again, overwriting their names and icons.
      WalletStore.getInstance().addSystemLabels(true);
      fields.setupListView();
    } catch (WalletException e) {
      AppInstance.restartApp();
    }
  }
}
