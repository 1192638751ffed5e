/*
 * Removes one icon from the icon set, deletes its image file when that succeeds, and reloads the
 * list whatever the outcome.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

import java.io.File;

final class DeleteIconClickListener implements DialogInterface.OnClickListener {

	final NSWalletIconList iconList;
	private final IconItem icon;

	DeleteIconClickListener(NSWalletIconList list, IconItem iconitem) {
        iconList = list;
        icon = iconitem;
    }

    @Override
	public final void onClick(DialogInterface dialog, int i) {

		// The path comes from the name with "icon_" stripped, and it is looked up before the icon
		// is removed.
		String iconPath = IconSetManager.getIconPath(icon.name.replace("icon_", ""));

		if (IconSetManager.removeIcon(icon)) {

			File target = new File(iconPath);
			if (target.exists()) {
				target.delete();
			}
		}

		iconList.adapter.reload();

	}
}
