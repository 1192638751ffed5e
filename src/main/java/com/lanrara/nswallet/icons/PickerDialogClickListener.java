/*
 * Handles the choice made in the cropper's image-source dialog. Item 0 opens the system picker for
 * external-storage images, and item 1 opens NSWalletIconsBrowser. Either activity is started for a
 * result with request code 0, and then the dialog is cancelled.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;
import android.content.Intent;

final class PickerDialogClickListener
        implements android.content.DialogInterface.OnClickListener {

    final NSWalletIconPickerCropper cropper;

    PickerDialogClickListener(NSWalletIconPickerCropper cropper) {
        this.cropper = cropper;
    }

    public final void onClick(DialogInterface dialog, int i) {
        Intent intent = null;
        switch (i) {
            default:
                break;

            case 0:
                intent = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                break;

            case 1:
                intent = new Intent(cropper, com.lanrara.nswallet.icons.NSWalletIconsBrowser.class);
                break;
        }
        cropper.startActivityForResult(intent, 0);
        dialog.cancel();
    }
}
