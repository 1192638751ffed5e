/*
 * Text watcher for the field editor. It enables the save button only when the typed text differs
 * from the stored value of the field currently being edited in the wallet store.
 */
package com.lanrara.nswallet;

import android.text.Editable;
import android.text.TextWatcher;

final class FieldEditTextWatcher implements TextWatcher {
  final NSWalletFieldEdit edit;

  FieldEditTextWatcher(NSWalletFieldEdit edit) {
    this.edit = edit;
  }

  @Override
  public final void afterTextChanged(Editable s) {
    try {
      String newValue = s.toString();
      String oldValue = WalletStore.getInstance().getEditingField().value;

      // The comparison is exact and case-sensitive, so typing the original text back disables
      // saving again.
      if (newValue.compareTo(oldValue) == 0) {
        edit.saveButton.setEnabled(false);
      } else {
        edit.saveButton.setEnabled(true);
      }
    } catch (WalletException e) {
      AppInstance.restartApp();
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence s,
      int start,
      int before,
      int count) {
  }

  @Override
  public final void onTextChanged(CharSequence s,
      int start,
      int before,
      int count) {
  }
}
