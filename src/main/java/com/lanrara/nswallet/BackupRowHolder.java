/*
 * Caches the four child views of one backup row, so the adapter can refill recycled rows without
 * looking the views up again.
 */
package com.lanrara.nswallet;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for the backup selection list.
 */
final class BackupRowHolder {
  ImageView icon;
	TextView name,comment,size;
	public BackupRowHolder( ImageView image,
      TextView textName,
			TextView textComment,
			TextView textSize){
		super();
    icon = image;
		name = textName;
		comment = textComment;
    size = textSize;
  }
}
