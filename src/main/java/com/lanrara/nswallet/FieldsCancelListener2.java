/*
 * Second cancel handler for fields-screen dialogs; pressing it only cancels the dialog it is
 * attached to.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class FieldsCancelListener2 implements DialogInterface.OnClickListener {
  final NSWalletFields fields;

  FieldsCancelListener2(NSWalletFields fields) {
    this.fields = fields;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
