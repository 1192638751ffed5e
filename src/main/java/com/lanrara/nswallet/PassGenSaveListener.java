/*
 * Saves the password generator settings from its dialog into shared preferences, then cancels the
 * dialog. The length is read back from the text of the length label, not from the seek bar. Each
 * character-class checkbox and the smart option is stored as a boolean flag.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

final class PassGenSaveListener implements DialogInterface.OnClickListener {
  private final SharedPreferences prefs;

  private final TextView lengthView;

  private final CheckBox uppercaseBox;

  private final CheckBox lowercaseBox;

  private final CheckBox digitsBox;

  private final CheckBox symbolsBox;

  private final CheckBox smartBox;
  final NSWalletFieldEdit edit;

  PassGenSaveListener(NSWalletFieldEdit edit,
      SharedPreferences prefs,
      TextView lengthView,
      CheckBox uppercaseBox,
      CheckBox lowercaseBox,
      CheckBox digitsBox,
      CheckBox symbolsBox,
      CheckBox smartBox) {
    this.edit = edit;
    this.prefs = prefs;
    this.lengthView = lengthView;
    this.uppercaseBox = uppercaseBox;
    this.lowercaseBox = lowercaseBox;
    this.digitsBox = digitsBox;
    this.symbolsBox = symbolsBox;
    this.smartBox = smartBox;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SharedPreferences.Editor editor = prefs.edit();
    // The label must hold a plain integer, as PassGenLengthListener writes it; any other text
    // throws NumberFormatException.
    editor.putInt("passgen_length", Integer.valueOf(lengthView.getText()
        .toString()));

    // At least one character class must stay on, so if all four are cleared, uppercase is ticked;
    // the smart option does not count toward this.
    if (!uppercaseBox.isChecked() && !lowercaseBox.isChecked()
        && !digitsBox.isChecked() && !symbolsBox.isChecked()) {
      uppercaseBox.setChecked(true);
    }

    editor.putBoolean("passgen_uppercase", uppercaseBox.isChecked());
    editor.putBoolean("passgen_lowercase", lowercaseBox.isChecked());
    editor.putBoolean("passgen_digits", digitsBox.isChecked());
    editor.putBoolean("passgen_symbols", symbolsBox.isChecked());
    editor.putBoolean("passgen_smart", smartBox.isChecked());

    // commit writes synchronously before the dialog is cancelled.
    editor.commit();
    dialog.cancel();
  }
}
