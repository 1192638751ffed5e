/*
 * Dialog button handler that removes every record whose type code is PASS or PINC from the
 * captured list, then shares what is left under the category.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;

final class RemovePassItemsListener implements DialogInterface.OnClickListener {
	final NSWalletMainScreen screen;
	private final ArrayList items;
	private final WalletItem category;

	RemovePassItemsListener(NSWalletMainScreen nSWalletMainScreen, ArrayList items, WalletItem category) {
		this.screen = nSWalletMainScreen;
		this.items = items;
		this.category = category;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		// Removal goes through the iterator so the list can shrink during the walk. The list
		// passed in at construction is changed itself.
		Iterator i = this.items.iterator();
		while (i.hasNext()) {
			CsvRecord csv = (CsvRecord) i.next();
			if (csv.typeCode.equals("PASS") || csv.typeCode.equals("PINC")) {
				i.remove();
			}
		}
		this.screen.shareItem(this.category, this.items);
	}
}
