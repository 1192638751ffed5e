/*
 * Keeps selectedGroups in step with a multi-choice dialog: checking item which adds groups[which],
 * and unchecking removes it. The dialog's item order must therefore match the order of groups.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

import java.util.ArrayList;

final class GroupMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final ArrayList selectedGroups;
    private final ArrayList groups;
    final NSWalletIconList iconList;

    GroupMultiChoiceListener(NSWalletIconList list, ArrayList selectedGroups, ArrayList groups) {
        iconList = list;
        this.selectedGroups = selectedGroups;
        this.groups = groups;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        if (isChecked)
            selectedGroups.add((IconGroup)groups.get(which));
        else
            selectedGroups.remove((IconGroup)groups.get(which));
    }
}
