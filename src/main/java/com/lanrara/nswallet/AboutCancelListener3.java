/*
 * Third about-screen dialog handler; a click on its button cancels that dialog and does nothing
 * else.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class AboutCancelListener3 implements DialogInterface.OnClickListener {
  final NSWalletAbout about;

  AboutCancelListener3(NSWalletAbout about) {
    this.about = about;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
