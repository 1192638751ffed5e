/*
 * Shows a second confirmation before groups are removed. Cancel closes it through
 * CancelRemoveGroupsListener, and Yes passes the same groups list to RemoveGroupsClickListener,
 * which removes them. The list object is handed on rather than snapshotted, so its contents at the
 * moment Yes is tapped decide what is removed.
 */
package com.lanrara.nswallet.icons;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;

final class RemoveGroupsConfirmListener implements DialogInterface.OnClickListener {
    private final ArrayList groups;
    final NSWalletIconList iconList;

    RemoveGroupsConfirmListener(NSWalletIconList list, ArrayList groups) {
        iconList = list;
        this.groups = groups;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(iconList);
        builder.setTitle(R.string.nsw_confirmation);
        builder.setMessage(R.string.nsw_removing_groups_msg);

        builder.setNegativeButton(R.string.nsw_cancel, new CancelRemoveGroupsListener(this));
        builder.setPositiveButton(R.string.nsw_yes, new RemoveGroupsClickListener(this, groups));
        builder.show();
    }
}
