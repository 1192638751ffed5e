/*
 * Click handler that opens a rename dialog for the icon at the list's saved position. The dialog
 * holds a vertical layout with a label and an edit field prefilled with the icon's English name.
 * Cancel closes it through CancelEditDialogListener, and Save passes the icon and the field to
 * SaveNameClickListener. The list's own dialog is cancelled after the rename dialog is shown.
 */
package com.lanrara.nswallet.icons;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

final class EditNameClickListener implements android.view.View.OnClickListener {
    final NSWalletIconList iconList;

    EditNameClickListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onClick(View v)
    {
        // position counts in the filtered rows, so it must still match the filter that was
        // active when it was saved.
        IconItem iconitem = (IconItem)iconList.adapter.rowAt(iconList.position).data;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(iconList);
        builder.setTitle(R.string.nsw_edit_name);

        builder.setIcon(R.drawable.nswalletlogo_medium);

        LinearLayout nameLayout = new LinearLayout(iconList);

        final EditText nameEdit = new EditText(iconList);
        TextView nameHint = new TextView(iconList);
        nameHint.setText(R.string.nsw_icon_name);

        nameHint.setPadding(10, 10, 10, 10);
        nameEdit.setPadding(10, 10, 10, 10);


        // Only the "en" attribute is shown and edited, whatever language the list displays. A
        // missing "en" key gives null, which leaves the field empty.
        CharSequence icon_en_name = (CharSequence)iconitem.attributes.get("en");

        nameEdit.setText(icon_en_name);
        nameEdit.setFocusable(true);


        nameLayout.setOrientation(LinearLayout.VERTICAL);

        nameLayout.addView(nameHint);
        nameLayout.addView(nameEdit);

        builder.setNegativeButton(R.string.nsw_cancel, new CancelEditDialogListener(this));
        builder.setPositiveButton(R.string.nsw_save, new SaveNameClickListener(this, iconitem, nameEdit));

        builder.setView(nameLayout);
        builder.show();


        iconList.dialog.cancel();
    }
}
