/*
 * Confirmation handler that deletes one field type's label from the wallet store and then rebuilds
 * the fields list. Read-only items are left untouched.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class DeleteFieldListener implements DialogInterface.OnClickListener {
  private final FieldTypeItem item;
  final NSWalletFields fields;

  DeleteFieldListener(NSWalletFields fields,
      FieldTypeItem item) {
    this.fields = fields;
    this.item = item;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      if (item.readOnly) return;
      WalletStore.getInstance().deleteLabel(item.fieldCode);

      fields.setupListView();
    } catch (WalletException e) {
      // If the store fails, the app restarts instead of refreshing the list.
      AppInstance.restartApp();
    }

    dialog.cancel();
  }
}
