/*
 * Fills the check screen row by row. Each item sends a separator row, then an item row, then one
 * row per field. Only after every item is sent is the progress dialog dismissed.
 */
package com.lanrara.nswallet.csv;

import com.lanrara.nswallet.CsvRecord;
import com.lanrara.nswallet.WalletItem;

final class ImportCheckLoader implements Runnable
{
	final Ac_csvImportCheck checkScreen;
	ImportCheckLoader(Ac_csvImportCheck checkScreen)
	{
		this.checkScreen=checkScreen;
	}
	@Override
	public final void run() 
	{
		for(int i=0;i<checkScreen.items.size();i++)
		{
			WalletItem item=(WalletItem) checkScreen.items.get(i);
			Ac_csvImportCheck.sendRow(checkScreen, Ac_csvImportCheck.createSeparator(checkScreen));
			Ac_csvImportCheck.sendRow(checkScreen, Ac_csvImportCheck.createItemRow(checkScreen, item));
			for(int j=0;j<item.fields.size();j++)Ac_csvImportCheck.sendRow(checkScreen, Ac_csvImportCheck.createFieldRow(checkScreen, (CsvRecord) item.fields.get(j)));
		}
		checkScreen.progressDialog.dismiss();	
	}	
}
