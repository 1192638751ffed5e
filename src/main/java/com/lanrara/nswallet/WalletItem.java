package com.lanrara.nswallet;

import java.util.ArrayList;
import java.util.Date;

/**
 * Core wallet element.
 */
public final class WalletItem implements Comparable {

	public String id;

	public String name;

	public ArrayList fields;

	public Date created;

	public Date modified;

	public String parentId;

	public String path;

	public String icon;

	public long daysToExpiry;

	public boolean isFolder;

	public boolean locked;

	/**
	 * Folders sort before items. Entries of the same kind sort by name, so name must be
	 * non-null.
	 */
	@Override
	public int compareTo(Object object) {
		WalletItem walletItem = (WalletItem) object;
		if (this.isFolder && !walletItem.isFolder) {
			return -1;
		} else if (!this.isFolder && walletItem.isFolder) {
			return 1;
		} else {
			return (this.name).compareTo(walletItem.name);
		}
	}

}
