/*
 * List preference for choosing a font whose dialog shows its entries through FontListAdapter
 * instead of the default list. The current choice is marked from the fonts_list setting, and
 * clicks go to the public clickListener field, which has to be set before the dialog opens for
 * clicks to be handled.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class NSWalletFontsListPreference extends ListPreference {
	public DialogInterface.OnClickListener clickListener;
	private CharSequence[] entries;
	private CharSequence[] entryValues;
	private SharedPreferences prefs;

	public NSWalletFontsListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		entries = getEntries();
		entryValues = getEntryValues();

		// Entries and values are paired by index, so both arrays are required and must have the
		// same length.
		if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException("somethins wrong with resources");
        }

        ArrayList<String> entryList = new ArrayList<String>();
        for (int i = 0; i < entries.length; i++) {
            entryList.add(entries[i].toString());
        }
        
        // The setting is stored as a string such as "2" and parsed to an int; a non-numeric value
        // throws NumberFormatException.
        int font = Integer.valueOf(prefs.getString("fonts_list", "0"));
        ListAdapter adapter = new FontListAdapter(this, getContext(), entryList, font);
    	builder.setAdapter(adapter, this.clickListener);
	}
}
