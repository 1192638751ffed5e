/*
 * Cancel handler for a dialog on the field-edit screen; a click only cancels the dialog that
 * received it.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class FieldEditCancelListener implements DialogInterface.OnClickListener {
  final NSWalletFieldEdit edit;

  FieldEditCancelListener(NSWalletFieldEdit edit) {
    this.edit = edit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
