package com.lanrara.nswallet.icons;

import android.content.DialogInterface;
import android.content.Intent;

final class PickIconChoiceListener implements DialogInterface.OnClickListener {
    final NSWalletIconList iconList;

    PickIconChoiceListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Item 0 opens the cropper with request code 444, which the result handler has to match.
        // Item 1 adds a group. The dialog is cancelled for any choice.
        switch (which) {
            case 0:
                Intent intent = new Intent(iconList, com.lanrara.nswallet.icons.NSWalletIconPickerCropper.class);
                iconList.startActivityForResult(intent, 444);
                break;
            case 1:
                NSWalletIconList.showAddGroupDialog(iconList);
                break;
        }
        dialog.cancel();
    }
}
