/*
 * Ties the smart option of the password generator to its other settings. Checking it disables the
 * four character class boxes and the three length controls, and unchecking it enables them again.
 * Only the enabled state changes: the checked values and the bar position stay as they were.
 */
package com.lanrara.nswallet;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

final class SmartCheckListener implements CompoundButton.OnCheckedChangeListener {
  private final CheckBox uppercaseBox;
  private final CheckBox lowercaseBox;
  private final CheckBox digitsBox;
  private final CheckBox symbolsBox;
  private final TextView lengthCount;
  private final TextView lengthChars;
  private final SeekBar lengthBar;
  final NSWalletFieldEdit edit;

  SmartCheckListener(NSWalletFieldEdit edit,
      CheckBox uppercaseBox,
      CheckBox lowercaseBox,
      CheckBox digitsBox,
      CheckBox symbolsBox,
      TextView lengthCount,
      TextView lengthChars,
      SeekBar lengthBar) {
    this.edit = edit;
    this.uppercaseBox = uppercaseBox;
    this.lowercaseBox = lowercaseBox;
    this.digitsBox = digitsBox;
    this.symbolsBox = symbolsBox;
    this.lengthCount = lengthCount;
    this.lengthChars = lengthChars;
    this.lengthBar = lengthBar;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // Smart mode takes classes and length from the current password, as onSettings shows.
    uppercaseBox.setEnabled(!isChecked);
    lowercaseBox.setEnabled(!isChecked);
    digitsBox.setEnabled(!isChecked);
    symbolsBox.setEnabled(!isChecked);
    // The count and unit texts follow the bar, so the length row is shown disabled as a whole.
    lengthCount.setEnabled(!isChecked);
    lengthChars.setEnabled(!isChecked);
    lengthBar.setEnabled(!isChecked);
  }
}
