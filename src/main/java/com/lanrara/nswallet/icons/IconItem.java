/*
 * A plain mutable holder for an icon's size, name, path and a map of extra attributes.
 */
package com.lanrara.nswallet.icons;

import java.util.HashMap;

public final class IconItem {
	public int size;
	public String name;
	public String path;
	public HashMap attributes;

	public IconItem() {
		attributes = new HashMap();
	}
}
