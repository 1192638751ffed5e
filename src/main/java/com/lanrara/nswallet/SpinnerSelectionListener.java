/*
 * Keeps NSWalletFields.selectedValueType equal to the spinner position. AddFieldConfirmListener
 * reads that value when a label is created.
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
  final NSWalletFields fields;

  SpinnerSelectionListener(NSWalletFields fields) {
    this.fields = fields;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent,
      View view,
      int position,
      long id) {
    fields.selectedValueType = position;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
    // When nothing is selected, the value falls back to 0, the first type.
    fields.selectedValueType = 0;
  }
}
