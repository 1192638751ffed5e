/*
 * Comparator that ItemHistoryDb uses to sort its count and recency map entries in descending
 * order.
 */
package com.lanrara.nswallet;

import java.util.Comparator;
import java.util.Map;

// Orders map entries by their Integer value, largest first.
final class EntryCountComparator implements Comparator {
   
	final ItemHistoryDb owner;

	EntryCountComparator(ItemHistoryDb owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object item1, Object item2) {
  	final Map.Entry entry1 = (Map.Entry) item1;
    final Map.Entry entry2 = (Map.Entry) item2;
    // Values 5 and 2 give -1, so 5 comes first. Equal values give 0, and a smaller first value
    // gives 1.
    return (((Integer) entry1.getValue() > (Integer) entry2.getValue()) ? -1 : (entry1.getValue().equals(entry2.getValue()) ? 0 : 1));
  }

}
