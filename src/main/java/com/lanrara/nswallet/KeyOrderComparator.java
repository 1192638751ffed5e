package com.lanrara.nswallet;

import java.util.Comparator;

/**
 * Orders WalletItems by balance, lowest first.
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
    // Balance 1 sorts before 3, and equal balances compare as 0.
    return (entry1.balance < entry2.balance ? -1 : (entry1.balance == entry2.balance ? 0 : 1));
  }

}
