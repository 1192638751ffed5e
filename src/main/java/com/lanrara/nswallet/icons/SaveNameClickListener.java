/*
 * Saves a rename by taking the icon out of the icon set, setting its "en" attribute to the typed
 * text and adding it back. It then reloads the list and closes the dialog.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;
import android.widget.EditText;

final class SaveNameClickListener implements DialogInterface.OnClickListener  {
    final EditNameClickListener editListener;
    private final IconItem icon;
    private final EditText nameEdit;

    SaveNameClickListener(EditNameClickListener listener, IconItem iconitem, EditText edittext) {
        editListener = listener;
        icon = iconitem;
        nameEdit = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The removeIcon result is not checked, and the text is not validated, so the icon is
        // added back even after a failed removal or with an empty name.
        IconSetManager.removeIcon(icon);
        icon.attributes.put("en", nameEdit.getText().toString());
        IconSetManager.addIconToFile(icon);
        editListener.iconList.adapter.reload();
        dialog.cancel();
    }
}
