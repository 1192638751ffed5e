/*
 * Icon group holding names keyed by language, its icons, and a sortLevel used for numbering and
 * pinning.
 */
package com.lanrara.nswallet.icons;

import java.util.ArrayList;
import java.util.HashMap;

public final class IconGroup {

	public HashMap names;
	public ArrayList icons;
	public int sortLevel;

	public IconGroup() {
		this.names = new HashMap();
		this.icons = new ArrayList();
	}

}
