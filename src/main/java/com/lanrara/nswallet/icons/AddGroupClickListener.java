/*
 * Dialog button handler that adds a group named with the validated English text, saves it, reloads
 * the list and closes the dialog.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;
import android.widget.EditText;

final class AddGroupClickListener implements DialogInterface.OnClickListener {
    final NSWalletIconList iconList;
    private final EditText nameEdit;

    AddGroupClickListener(NSWalletIconList list, EditText edittext) {
        iconList = list;
        nameEdit = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (NSWalletIconList.isInputValid(iconList, nameEdit)) {

            IconGroup group = new IconGroup();
            int level = iconList.adapter.getMaxSortLevel();

            String g_name = nameEdit.getText().toString();

            // The new group gets one more than the highest sortLevel. For example, levels 3, 9 and
            // 10 give 11. With no groups it gets 1.
            level++;

            group.sortLevel = level;
            group.names.put("en", g_name);

            IconSetManager.addIconGroupToFile(group);

            iconList.adapter.reload();

            dialog.cancel();

            NSWalletIconList.hideKeyboard(iconList);
        }
    }
}
