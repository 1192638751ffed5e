/*
 * OK button of the rename-label dialog. It renames the label in the store, keyed by its field
 * code, then rebuilds the labels list. A WalletException restarts the app.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

final class RenameLabelOkListener implements DialogInterface.OnClickListener {
  private final View passView;
  private final FieldTypeItem item;
  final RenameLabelClickListener outer;

  RenameLabelOkListener(RenameLabelClickListener outer,
      View passView,
      FieldTypeItem item) {
    this.outer = outer;
    this.passView = passView;
    this.item = item;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      String name = ((EditText) passView.findViewById(R.id.editTextLabel))
          .getText().toString();
      // The field code is the key, so the label's identity stays the same and only its shown name
      // changes.
      WalletStore.getInstance().renameLabel(item.fieldCode, name);
      outer.fields.setupListView();
    } catch (WalletException e) {
      AppInstance.restartApp();
    }
  }
}
