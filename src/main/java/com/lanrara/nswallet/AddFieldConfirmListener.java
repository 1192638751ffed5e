/*
 * Click handler for the add-label dialog. It creates a store label from the dialog's name box,
 * using the value type picked in NSWalletFields, then rebuilds that screen's list so the new label
 * appears. A WalletException restarts the app.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

final class AddFieldConfirmListener implements DialogInterface.OnClickListener {
  private final View view;
  final NSWalletFields fields;

  AddFieldConfirmListener(NSWalletFields fields, View view) {
    this.fields = fields;
    this.view = view;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      String name = ((EditText) view.findViewById(R.id.editTextLabel))
          .getText().toString();
      WalletStore.getInstance().createLabel(name,
          BackupManager.typeCodeToName(fields.selectedValueType));
      fields.setupListView();
    } catch (WalletException e) {
      AppInstance.restartApp();
    }
  }
}
