/*
 * Keeps a label in step with the theme gallery: each time an item becomes selected, the label
 * shows the theme name at that position.
 */
package com.lanrara.nswallet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

final class ThemeSelectedListener implements AdapterView.OnItemSelectedListener {

    final SettingsFragment owner;
    private final TextView themeText;

    ThemeSelectedListener(SettingsFragment parent, TextView text) {
        owner = parent;
        themeText = text;
    }

    /**
     * position indexes themeNames directly, so the gallery must not hold more items than that
     * array, or this throws.
     */
    @Override
    public final void onItemSelected(AdapterView<?> view, View row, int position, long id) {
        // Set the text to support the currently selected theme item
        themeText.setText(owner.getResources().getStringArray(R.array.themeNames)[position]);
    }

    /**
     * With nothing selected the label keeps the last name shown.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {}

}
