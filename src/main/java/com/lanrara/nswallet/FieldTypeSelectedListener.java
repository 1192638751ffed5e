/*
 * Spinner handler in the field editor that records the chosen field code. The special CREATE entry
 * opens the new-label dialog; any other code has its value type looked up, and the editor then
 * refreshes which inputs are visible.
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;

final class FieldTypeSelectedListener implements AdapterView.OnItemSelectedListener {
  final NSWalletFieldEdit edit;

  FieldTypeSelectedListener(NSWalletFieldEdit edit) {
    this.edit = edit;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent,
      View view,
      int position,
      long id) {
    try {
      FieldTypeItem selectedItem = (FieldTypeItem) edit.fieldTypeAdapter
          .getItem(position);
      edit.fieldKey = selectedItem.fieldCode;

      if (edit.fieldKey.equals("CREATE")) {
        NSWalletFieldEdit.showNewLabelDialog(edit);
      } else {
        edit.fieldType = WalletStore.getInstance()
            .getValueType(edit.fieldKey);
        edit.updateFieldVisibility();
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }
}
