/*
 * When a dialog on the fields screen closes, the list's swipe state is reset so rows return to
 * rest.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class FieldsDismissListener
  implements DialogInterface.OnDismissListener {
  final NSWalletFields fields;

  FieldsDismissListener(NSWalletFields fields) {
    this.fields = fields;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    fields.listView.resetSwipeState();
  }
}
