/*
 * Copies the chosen separator into both the file screen and the exporter. The spinner position
 * indexes getSeparators directly, so position 2 picks tab.
 */
package com.lanrara.nswallet.csv;

import android.view.View;
import android.widget.AdapterView;

final class DelimiterSelectionListener implements AdapterView.OnItemSelectedListener
{
	final Ac_csvImportFile fileScreen;
	DelimiterSelectionListener(Ac_csvImportFile fileScreen)
	{
		this.fileScreen=fileScreen;
	}
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		fileScreen.delimiter=CsvExporter.getInstance().getSeparators()[position];
		CsvExporter.getInstance().setSeparator(fileScreen.delimiter);
	}
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {}
}
