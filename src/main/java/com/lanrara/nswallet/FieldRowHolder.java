/*
 * Holds the four child views of a field row, so FieldListAdapter can store it as the row's tag and
 * rebind a recycled row without looking the views up again.
 */
package com.lanrara.nswallet;

import android.widget.ImageView;
import android.widget.TextView;

final class FieldRowHolder {
	public final ImageView icon;
	public final ImageView contextIcon;
	public final TextView label;
	public final TextView name;

	public FieldRowHolder(ImageView iconView, ImageView contextIconView, TextView labelView, TextView nameView) {
		this.icon = iconView;
		this.contextIcon = contextIconView;
		this.label = labelView;
		this.name = nameView;
	}
}
