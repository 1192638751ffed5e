/*
 * Keeps the summary of the expiry list preference in step with the value being chosen, showing the
 * display entry that matches the new stored value.
 */
package com.lanrara.nswallet;

import android.preference.ListPreference;
import android.preference.Preference;

import com.lanrara.nswallet.pro.R;

final class ExpiredPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsFragment owner;

    ExpiredPreferenceChangeListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object value) {
        try {
            // The two arrays are read as parallel: the value at index i in expiredValues is shown
            // with the entry at the same index in expiredEntries.
            final String[] expiresValues = owner.getResources().getStringArray(R.array.expiredValues);
            final String[] expiresEntries = owner.getResources().getStringArray(R.array.expiredEntries);
            final ListPreference listPref = owner.expiredListPref;
            // Any failure on this line, such as a null value or an index outside the entries
            // array, lands in the catch below and blanks the summary.
            listPref.setSummary(expiresEntries[SettingsFragment.indexOfValue(expiresValues, value.toString())]);
        } catch (Exception e) {
            // Error setting description for list preference
            // Clear out summary as a fallback
            owner.expiredListPref.setSummary("");
        }
        // Return true to update state
        return true;
    }

}
