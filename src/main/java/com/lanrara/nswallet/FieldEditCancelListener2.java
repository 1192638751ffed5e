/*
 * Second cancel handler for field-edit dialogs; pressing its button just cancels the owning dialog
 * and changes nothing else.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class FieldEditCancelListener2 implements DialogInterface.OnClickListener {
  final NSWalletFieldEdit edit;

  FieldEditCancelListener2(NSWalletFieldEdit edit) {
    this.edit = edit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
