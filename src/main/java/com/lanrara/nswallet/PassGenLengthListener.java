/*
 * Keeps the length label in step with the password-length seek bar, showing the bar's progress
 * plus 3.
 */
package com.lanrara.nswallet;

import android.widget.SeekBar;
import android.widget.TextView;

final class PassGenLengthListener implements SeekBar.OnSeekBarChangeListener {
  private final TextView lengthLabel;
  final NSWalletFieldEdit edit;

  PassGenLengthListener(NSWalletFieldEdit edit,
      TextView lengthLabel) {
    this.edit = edit;
    this.lengthLabel = lengthLabel;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar,
      int progress,
      boolean fromUser) {
    // For example, progress 0 displays 3 and progress 13 displays 16. PassGenSaveListener later
    // parses this text to store the length.
    lengthLabel.setText(String.valueOf(progress + 3)); // minimum length: 3
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }
}
