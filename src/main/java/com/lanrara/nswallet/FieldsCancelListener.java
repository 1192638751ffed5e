/*
 * Cancel button handler for dialogs on the fields screen; a click just cancels that dialog.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class FieldsCancelListener implements DialogInterface.OnClickListener {
  final NSWalletFields fields;

  FieldsCancelListener(NSWalletFields fields) {
    this.fields = fields;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
