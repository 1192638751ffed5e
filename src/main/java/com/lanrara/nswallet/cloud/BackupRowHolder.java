/*
 * Holds the options icon and the name, comment and size views of one backup row;
 * BackupListAdapter2 stores it as the row's tag for reuse.
 */
package com.lanrara.nswallet.cloud;

import android.widget.ImageView;
import android.widget.TextView;

final class BackupRowHolder {
    ImageView iconView;
    TextView nameView, commentView, sizeView;

    public BackupRowHolder(ImageView iconView, TextView nameView, TextView commentView, TextView sizeView) {
        this.iconView = iconView;
        this.nameView = nameView;
        this.commentView = commentView;
        this.sizeView = sizeView;
    }
}
