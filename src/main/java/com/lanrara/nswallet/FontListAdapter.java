package com.lanrara.nswallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * One row per font entry, each shown in its own face. The row of the stored font is checked.
 */
final class FontListAdapter extends ArrayAdapter<String> {
    private final int selectedFont;

    FontListAdapter(NSWalletFontsListPreference preference, Context context, ArrayList<String> entries, int font) {
        super(context, android.R.layout.simple_list_item_single_choice, entries);
        this.selectedFont = font;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        row.setTypeface(ThemeManager.createTypeface(position));
        row.setChecked(position == selectedFont);
        return row;
    }
}
