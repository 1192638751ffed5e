package com.lanrara.nswallet;

import java.util.Comparator;

/**
 * Orders WalletItems by days to expiry, fewest first.
 */
final class KeyOrderComparator implements Comparator {
  
	final WalletStore owner;

	KeyOrderComparator(WalletStore owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object e1, Object e2) {
  	final WalletItem entry1 = (WalletItem) e1;
    final WalletItem entry2 = (WalletItem) e2;
    // 1 day sorts before 3, and equal counts compare as 0.
    return (entry1.daysToExpiry < entry2.daysToExpiry ? -1 : (entry1.daysToExpiry == entry2.daysToExpiry ? 0 : 1));
  }

}
