/*
 * Click handler for the filter choice dialog. The chosen index is stored as the "filter"
 * preference, and the labels list is rebuilt, but only when the choice differs from the filter in
 * use when the dialog opened.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class FilterChoiceListener implements DialogInterface.OnClickListener {
  private final Integer oldFilter;
  private final SharedPreferences settings;
  final NSWalletFields fields;

  FilterChoiceListener(NSWalletFields fields,
      Integer oldFilter,
      SharedPreferences settings) {
    this.fields = fields;
    this.oldFilter = oldFilter;
    this.settings = settings;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Picking the filter already in use only closes the dialog, with no write and no reload.
    if (which != oldFilter.intValue()) {
      // commit writes synchronously, so the stored value is in place before the list is rebuilt on
      // the next line.
      settings.edit().putInt("filter", which).commit();
      fields.setupListView();
    }
    dialog.dismiss();
  }
}
