/*
 * Dialog button handler that adds a custom icon. It first checks the name field with isInputValid,
 * then builds the entry from the typed English name and the chosen group, saves it through
 * IconSetManager and scrolls the list to it. The spinner position is used directly as a groupAt
 * index, so the spinner's items must follow the adapter's group order.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

final class AddCustomIconClickListener implements DialogInterface.OnClickListener {
    private final String iconName;
    private final EditText nameEdit;
    private final Spinner sizeSpinner;
    final NSWalletIconList iconList;

    AddCustomIconClickListener(NSWalletIconList list, EditText edittext, Spinner spinner, String iconName) {
        iconList = list;
        nameEdit = edittext;
        sizeSpinner = spinner;
        this.iconName = iconName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (NSWalletIconList.isInputValid(iconList, nameEdit)) {

            IconItem icon = new IconItem();

            // The size is the id (sortLevel) of the group chosen in the spinner.
            icon.size = iconList.adapter.groupAt(sizeSpinner.getSelectedItemPosition()).sortLevel;
            icon.name = iconName;
            icon.attributes.put("en", nameEdit.getText().toString());
            icon.path = "custom";

            IconSetManager.addIconToFile(icon);

            iconList.adapter.reload();
            // The adapter is reloaded first so that indexOf searches rows that include the new
            // icon. If the icon is not found, indexOf returns 0 and the list jumps to the top.
            iconList.listView.setSelection(iconList.adapter.indexOf(icon));

            NSWalletIconList.hideKeyboard(iconList);
        }
    }
}
