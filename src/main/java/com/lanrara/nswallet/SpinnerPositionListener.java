/*
 * Stores the selected spinner position as the field editor's valueType, or 0 when nothing is
 * selected. LabelDialogOkListener later converts this number into a type name.
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerPositionListener implements AdapterView.OnItemSelectedListener {
  final NSWalletFieldEdit edit;

  SpinnerPositionListener(NSWalletFieldEdit edit) {
    this.edit = edit;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent,
      View view,
      int position,
      long id) {
    edit.valueType = position;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
    edit.valueType = 0;
  }
}
