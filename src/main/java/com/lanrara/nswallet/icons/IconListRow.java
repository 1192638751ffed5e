/*
 * A list row whose data is an IconGroup for headers and an IconItem otherwise.
 */
package com.lanrara.nswallet.icons;

public final class IconListRow {

	public String label;
	public boolean isHeader;
	public Object data;

	public boolean isDefault;

	final IconListAdapter adapter;

	public IconListRow(IconListAdapter ad) {
		this.adapter = ad;
	}
}
