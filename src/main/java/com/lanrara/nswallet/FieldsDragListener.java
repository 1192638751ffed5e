/*
 * Swipe callback for the fields list. A left swipe asks whether to remove the label, and a swipe
 * the other way opens the row's context menu.
 */
package com.lanrara.nswallet;

import com.lanrara.nswallet.swipedraglist.SelectionCallback;

final class FieldsDragListener implements SelectionCallback {
  final NSWalletFields fields;

  FieldsDragListener(NSWalletFields fields) {
    this.fields = fields;
  }

  @Override
  public final void onSwipe(int[] positions,
      boolean toLeft) {
    if (fields.listAdapter != null) {
      int position = 0;

      // Only the last position in the array is used; an empty array falls back to row 0.
      for (int p : positions) {
        position = p;
      }

      if (toLeft) {
        NSWalletFields.confirmRemoveLabel(fields, position);
      } else {
        NSWalletFields.showContextMenuFor(fields, position);
      }
    }
  }

  @Override
  public final boolean canSwipe(int position) {
    return true;
  }
}
