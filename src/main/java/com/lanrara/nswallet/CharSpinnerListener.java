/*
 * Pushes the separator character chosen in a spinner into the shared CsvExporter instance. The
 * chars array runs parallel to the spinner entries, so position 2 selects chars[2].
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;

import com.lanrara.nswallet.csv.CsvExporter;

/**
 * Custom spinner listener for char option
 */
final class CharSpinnerListener implements AdapterView.OnItemSelectedListener {

	final Ac_Restore restore;
	private final char[] chars;

	CharSpinnerListener(Ac_Restore nswallet, char[] chars) {
		this.restore = nswallet;
		this.chars = chars;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterview, View view, int position, long id) {
		CsvExporter.getInstance().setSeparator(chars[position]);
	}

	/**
	 * Leaves the previously set separator in place when the selection is cleared.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> adapterview) {
	}
}
