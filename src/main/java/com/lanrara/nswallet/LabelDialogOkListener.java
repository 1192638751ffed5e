/*
 * OK handler for the new-label dialog in the field editor. It creates a label with the typed name
 * and the selected value type, and keeps the new label as the editor's pending field type. It then
 * opens the icon grid in extended mode so an icon can be chosen for the new code.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

final class LabelDialogOkListener implements DialogInterface.OnClickListener {
  private final View view;
  final NSWalletFieldEdit edit;

  LabelDialogOkListener(NSWalletFieldEdit edit, View view) {
    this.edit = edit;
    this.view = view;
  }

  @Override
  public final void onClick(DialogInterface dialog,
      int which) {
    try {
      EditText editText = (EditText) view
          .findViewById(R.id.editTextLabel);
      String labelName = editText.getText().toString();
      // valueType is the spinner position that SpinnerPositionListener stores, converted here to a
      // type name.
      String fieldCode = WalletStore.getInstance().
          createLabel(labelName, 
              BackupManager.typeCodeToName(edit.valueType));
      edit.pendingFieldType = WalletStore.getInstance()
          .getLabel(fieldCode);

      Intent intent = new Intent(edit.getApplicationContext(),
          NSWalletIconGrid.class);
      intent.putExtra("extra_icontype",
          IconConstants.MODE_EXTENDED);
      intent.putExtra("extra_fieldtype", fieldCode);
      edit.startActivity(intent);
    } catch (WalletException e) {
      AppInstance.restartApp();
    }
  }
}
