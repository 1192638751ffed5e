/*
 * Positive button of the group-removal confirmation. It removes the chosen groups from the icon
 * set, then removes each of their icons and deletes the image files. The list is reloaded only
 * when removing the groups succeeds.
 */
package com.lanrara.nswallet.icons;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

final class RemoveGroupsClickListener implements DialogInterface.OnClickListener {
    final RemoveGroupsConfirmListener confirmListener;
    private final ArrayList groups;

    RemoveGroupsClickListener(RemoveGroupsConfirmListener gconfirm, ArrayList groups) {
        confirmListener = gconfirm;
        this.groups = groups;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (IconSetManager.removeIconGroups(groups)) {

            // An exception skips the remaining icons but is only printed, and the reload still
            // runs.
            try {
                for (IconGroup group : (ArrayList<IconGroup>)groups) {

                    for (IconItem icon : (ArrayList<IconItem>)group.icons) {

                        String iconPath = IconSetManager.getIconPath(icon.name.replace("icon_", ""));

                        File target = new File(iconPath);

                        // An icon with no image file on disk is skipped, so removeIcon is not
                        // called for it. The file is deleted only after removeIcon reports
                        // success.
                        if (target.exists()) {
                            if (IconSetManager.removeIcon(icon)) {
                                target.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            confirmListener.iconList.adapter.reload();
        }
    }
}
