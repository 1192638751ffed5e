package com.lanrara.nswallet;

import android.content.DialogInterface;

final class PasswordChangeDismissListener2
  implements DialogInterface.OnDismissListener {
  private final String message;
  final Ac_PasswordChange passwordChange;

  PasswordChangeDismissListener2(Ac_PasswordChange ac,
      String message) {
    this.passwordChange = ac;
    this.message = message;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    // After an error message the password fields are cleared for another try. Without a message
    // the activity finishes.
    if (message != null) {
      Ac_PasswordChange.clearPasswordFields(passwordChange);
    } else {
      passwordChange.finish();
    }
  }
}
