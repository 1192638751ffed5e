/*
 * Dialog button handler for the about screen; any click simply cancels the dialog that received
 * it.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class AboutCancelListener implements DialogInterface.OnClickListener {
  final NSWalletAbout about;

  AboutCancelListener(NSWalletAbout about) {
    this.about = about;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
