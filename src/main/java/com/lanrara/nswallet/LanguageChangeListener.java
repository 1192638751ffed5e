/*
 * Handles a change to the language preference. The value "other" opens a dialog. A value equal to
 * the current language does nothing more. Any other value applies the language, shows the selected
 * entry as the summary, and restarts settings.
 */
package com.lanrara.nswallet;

import android.preference.Preference;

final class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment owner;
    private final String language;
    
    LanguageChangeListener(SettingsFragment settingsFragment, String language) {
        this.owner = settingsFragment;
        this.language = language;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean changed = false;
        
        if (newValue.toString().equals("other")) {
            this.owner.showOtherLanguageDialog();
        }
        else if (!newValue.toString().equals(this.language)) {
            ThemeManager.applyLanguage(this.owner.getActivity().getBaseContext());
            this.owner.selectLanguagePref.setSummary(this.owner.selectLanguagePref.getEntry());
            this.owner.restartSettings();
            changed = true;
        }
        
        // Returning false keeps the stored value unchanged, which happens both for "other" and for
        // the current language.
        return changed;
    }
}
