/*
 * Checks the premium appearance settings of the pro build: theme, font, special folders, expiring
 * period and social icons. Each test creates a wallet, opens the settings' premium screen and
 * checks both the stored preference and where it shows elsewhere: the main screen's header colour,
 * the folder list's typeface, the login screen's social row. List choices are stored as strings,
 * so a theme at gallery position 3 is stored as "3" and the fourth row of the expiring list as
 * "30".
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsAppearanceTest {

	@Test
	public void aThemeChosenInTheGalleryIsStoredAndColoursTheMainScreen() {
		NSWalletMainScreen main = SettingsSteps.createWallet("pw");
		Ac_Preference settings = SettingsSteps.open(main);
		ListView premium = SettingsSteps.premium(settings);
		SettingsSteps.tap(premium, "themes");
		AlertDialog dialog = SettingsSteps.dialog();
		TextView name = dialog.findViewById(R.id.textViewThemeName);
		assertEquals("Black", name.getText().toString());
		((Gallery) dialog.findViewById(R.id.galleryTheme)).setSelection(3);
		AppDriver.settle();
		assertEquals("Slate", name.getText().toString());
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		// The theme is stored as its gallery position, as a string.
		assertEquals("3", SettingsSteps.prefs().getString("themes", null));
		// The row summary follows the stored theme as soon as the dialog closes.
		assertTrue(AppDriver.rows(premium).contains("Theme Slate"));
		SettingsSteps.tap(premium, "themes");
		// Reopening the dialog starts the gallery at the stored position rather than at Black.
		assertEquals(3, ((Gallery) SettingsSteps.dialog().findViewById(R.id.galleryTheme)).getSelectedItemPosition());
		assertEquals("Slate", ((TextView) SettingsSteps.dialog().findViewById(R.id.textViewThemeName)).getText().toString());
		// Cancelling the reopened dialog leaves the stored Slate theme as it was.
		SettingsSteps.press(DialogInterface.BUTTON_NEGATIVE);
		SettingsSteps.back(settings, main);
		ColorDrawable header = (ColorDrawable) main.findViewById(R.id.linearLayoutItemHeader).getBackground();
		// The main screen applies the stored theme when the user comes back to it, colouring the
		// item header.
		assertEquals(Color.rgb(115, 129, 137), header.getColor());
	}

	@Test
	public void settingsTakeTheLightBaseThemeWhenATealThemeReplacesBlack() {
		shadowOf(SettingsSteps.createWallet("pw")).clickMenuItem(R.id.itemOptions);
		// Kept as a controller so the test can pause and resume the screen, which then takes on
		// the new theme.
		ActivityController<Ac_Preference> settings = FieldSteps.open(Ac_Preference.class);
		SettingsSteps.tap(SettingsSteps.premium(settings.get()), "themes");
		((Gallery) SettingsSteps.dialog().findViewById(R.id.galleryTheme)).setSelection(1);
		AppDriver.settle();
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		// The pause and resume apply the teal theme's light base to the settings screen.
		settings.pause().resume();
		AppDriver.settle();
		ListView list = SettingsSteps.list(settings.get());
		TextView title = list.getAdapter().getView(0, null, list).findViewById(android.R.id.title);
		// A green channel under 128 means dark title text, as drawn on a light base theme.
		assertTrue(Color.green(title.getCurrentTextColor()) < 128);
	}

	@Test
	public void fontRowsShowTheirFacesAndTheChosenFontReachesTheFolderList() {
		NSWalletMainScreen main = SettingsSteps.createWallet("pw");
		Ac_Preference settings = SettingsSteps.open(main);
		ListView premium = SettingsSteps.premium(settings);
		SettingsSteps.tap(premium, "fonts_list");
		ListView fonts = SettingsSteps.dialog().getListView();
		// Row 0 is the stored default font, so it is the checked one.
		assertTrue(((CheckedTextView) fonts.getAdapter().getView(0, null, fonts)).isChecked());
		assertEquals(Typeface.BOLD, ((TextView) fonts.getAdapter().getView(1, null, fonts)).getTypeface().getStyle());
		// Each row draws its label in its own face: row 1 bold, row 4 monospace.
		assertEquals(Typeface.create("monospace", Typeface.NORMAL), ((TextView) fonts.getAdapter().getView(4, null, fonts)).getTypeface());
		// Row 6 is stored as "6", and the summary shows its name, Bold italic.
		SettingsSteps.choose(6);
		assertEquals("6", SettingsSteps.prefs().getString("fonts_list", null));
		assertTrue(AppDriver.rows(premium).contains("Font Bold italic"));
		SettingsSteps.back(settings, main);
		ListView folders = main.findViewById(R.id.listViewMain);
		TextView folder = folders.getAdapter().getView(0, null, folders).findViewById(R.id.textItemName);
		// The first folder row on the main screen takes on the chosen font after coming back from
		// the settings.
		assertEquals(Typeface.BOLD_ITALIC, folder.getTypeface().getStyle());
	}

	@Test
	public void specialFoldersTurnedOffLeaveTheMainScreenAndComeBackWhenOn() {
		NSWalletMainScreen main = SettingsSteps.createWallet("pw");
		Ac_Preference settings = SettingsSteps.open(main);
		ListView premium = SettingsSteps.premium(settings);
		SettingsSteps.tap(premium, "mostly");
		// Each tap turns a checkbox preference off; "recently" is left on as the control.
		SettingsSteps.tap(premium, "expired");
		assertFalse(SettingsSteps.prefs().getBoolean("expired", true));
		SettingsSteps.back(settings, main);
		List<String> rows = AppDriver.rows((ListView) main.findViewById(R.id.listViewMain));
		// Only "Most viewed" leaves the folder list, while "Recently viewed" stays, so each
		// special folder follows its own box.
		assertFalse(rows.toString(), rows.contains("Most viewed"));
		assertTrue(rows.toString(), rows.contains("Recently viewed"));
		settings = SettingsSteps.open(main);
		// A second tap turns "mostly" back on, and the folder returns after going back.
		SettingsSteps.tap(SettingsSteps.premium(settings), "mostly");
		SettingsSteps.back(settings, main);
		assertTrue(AppDriver.rows((ListView) main.findViewById(R.id.listViewMain)).contains("Most viewed"));
	}

	@Test
	public void theExpiringPeriodChosenIsStoredAndShown() {
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		ListView premium = SettingsSteps.premium(settings);
		SettingsSteps.tap(premium, "expired_list");
		// Row 3 of the list is stored as "30": stored values are the period values, not row
		// positions.
		SettingsSteps.choose(3);
		assertEquals("30", SettingsSteps.prefs().getString("expired_list", null));
		assertTrue(AppDriver.rows(premium).contains("Expiring items Within 30 days"));
	}

	@Test
	public void hiddenSocialIconsAreGoneFromTheLoginScreen() {
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		SettingsSteps.tap(SettingsSteps.premium(settings), "social_icons");
		// The box for this key starts off, so one tap stores true.
		assertTrue(SettingsSteps.prefs().getBoolean("social_icons", false));
		View social = AppDriver.launch().findViewById(R.id.linearSocialButtons);
		// The login screen hides the row after it starts, so the test waits for GONE instead of
		// reading it at once.
		AppDriver.waitFor("the social row to hide", () -> social.getVisibility() == View.GONE);
	}
}
