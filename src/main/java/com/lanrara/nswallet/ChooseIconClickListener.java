/*
 * Click handler that opens the icon grid in extended mode for the field type at the fields
 * screen's current context position. It then cancels that screen's dialog.
 */
package com.lanrara.nswallet;

import android.content.Intent;
import android.view.View;

final class ChooseIconClickListener implements android.view.View.OnClickListener {
  final NSWalletFields fields;

  ChooseIconClickListener(NSWalletFields fields) {
    this.fields = fields;
  }

  @Override
  public final void onClick(View view) {
    // contextPosition must name a valid adapter row when this fires.
    FieldTypeItem item = (FieldTypeItem) fields.listAdapter
        .getItem(fields.contextPosition);
    Intent intent = new Intent(fields.getApplicationContext(),
        NSWalletIconGrid.class);
    intent.putExtra("extra_icontype", IconConstants.MODE_EXTENDED);
    intent.putExtra("extra_fieldtype", item.fieldCode);
    fields.startActivity(intent);
    fields.dialog.cancel();
  }
}
