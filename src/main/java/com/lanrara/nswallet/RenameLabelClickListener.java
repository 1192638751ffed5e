/*
 * Context-menu action that opens a rename dialog for the field type at the current context
 * position. It reuses the new-label layout and prefills the current label. The value-type picker
 * and its caption are hidden, since only the name changes. OK is handled by RenameLabelOkListener,
 * Cancel just closes the dialog, and the fields screen's own dialog is cancelled once the new one
 * is shown.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

final class RenameLabelClickListener
  implements android.view.View.OnClickListener {
  final NSWalletFields fields;

  RenameLabelClickListener(NSWalletFields fields) {
    this.fields = fields;
  }

  @Override
  public final void onClick(View view) {
    LayoutInflater factory = LayoutInflater.from(fields);
    final FieldTypeItem item = (FieldTypeItem) fields.listAdapter
        .getItem(fields.contextPosition);

    final View passView = factory.inflate(R.layout.nsw_label, null);

    // The fields activity itself is the dialog's context, so the rename dialog belongs to that
    // screen.
    AlertDialog.Builder alert = new AlertDialog.Builder(fields);
    alert.setIcon(R.drawable.nswalletlogo_small);
    alert.setTitle(R.string.nsw_new_label);
    alert.setView(passView);

    EditText editText = (EditText) passView
        .findViewById(R.id.editTextLabel);
    editText.setText(item.label);

    // hide the type list
    Spinner spinnerValueType = (Spinner) passView
        .findViewById(R.id.spinnerValueType);
    spinnerValueType.setVisibility(View.GONE);

    TextView typeLabel = (TextView) passView
        .findViewById(R.id.TextViewValueType);
    typeLabel.setVisibility(View.GONE);

    alert.setPositiveButton(R.string.nsw_ok,
        new RenameLabelOkListener(this, passView, item))
        .setNegativeButton(R.string.nsw_cancel,
            new FieldsCancelListener(fields));

    alert.create();
    alert.show();
    fields.dialog.cancel();
  }
}
