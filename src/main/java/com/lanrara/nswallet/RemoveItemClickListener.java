/*
 * Context-menu action that asks for confirmation to remove the label at the current context
 * position, then cancels the fields screen's dialog.
 */
package com.lanrara.nswallet;

import android.view.View;

final class RemoveItemClickListener implements android.view.View.OnClickListener {
  final NSWalletFields fields;

  RemoveItemClickListener(NSWalletFields fields) {
    this.fields = fields;
  }

  @Override
  public final void onClick(View view) {
    NSWalletFields.confirmRemoveLabel(fields, fields.contextPosition);
    fields.dialog.cancel();
  }
}
