/*
 * Holds an icon and the name, comment and size views of one list row, field for field like
 * BackupRowHolder.
 */
package com.lanrara.nswallet.cloud;

import android.widget.ImageView;
import android.widget.TextView;

final class FileRowHolder {
    ImageView iconView;
    TextView nameView;
    TextView commentView;
    TextView sizeView;

    public FileRowHolder(ImageView iconView, TextView nameView, TextView commentView, TextView sizeView) {
        this.iconView = iconView;
        this.nameView = nameView;
        this.commentView = commentView;
        this.sizeView = sizeView;
    }
}
