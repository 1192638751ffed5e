package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileClickListener implements DialogInterface.OnClickListener {
    private final File file;
    final NSWalletIconList iconList;

    DeleteFileClickListener(NSWalletIconList list, File target) {
        iconList = list;
        file = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The delete result is ignored. The dialog closes and hideKeyboard runs either way.
        file.delete();

        dialog.cancel();

        NSWalletIconList.hideKeyboard(iconList);
    }
}
