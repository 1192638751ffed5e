/*
 * Caches the four child views of an item row so ItemListAdapter can rebind a recycled row without
 * searching for them again. The adapter checks path for null before it uses it.
 */
package com.lanrara.nswallet;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemRowHolder {
	public final ImageView icon;
	public final ImageView contextIcon;
	public final TextView name;
	public final TextView path;

	public ItemRowHolder(ImageView icon, ImageView contextIcon, TextView name, TextView path) {
		this.icon = icon;
		this.contextIcon = contextIcon;
		this.path = path;
		this.name = name;
	}
}
