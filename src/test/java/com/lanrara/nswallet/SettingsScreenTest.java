/*
 * Checks the pro build's settings screen as a user reaches it: summaries for default values, the
 * premium features menu going straight to the premium screen, up on a sub screen, the backup
 * level, count and folder, the sync entry when the cloud app is absent, and a language change that
 * restarts the app. Tests that touch backup rows first mark external storage as mounted. Rows are
 * compared as their title and summary text joined, such as "Automatic backups Never".
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	@Test
	public void optionsOpensTheSettingsWithTheirSummaries() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		List<String> rows = AppDriver.rows(SettingsSteps.list(settings));
		assertTrue(rows.toString(), rows.contains("Automatic backups Never"));
		assertTrue(rows.toString(), rows.contains("Keep backups Delete backups older than 30 days"));
		assertTrue(rows.toString(), rows.contains("Backup folder " + BackupManager.defaultBackupPath()));
		assertTrue(rows.toString(), rows.contains("Language System default"));
		// Brute-force protection is not listed until SettingsSteps.showBruteForceLevels is called,
		// as SettingsSecurityTest does.
		assertFalse(rows.toString(), rows.contains("Brute-force protection"));
		assertFalse(rows.toString(), rows.contains("Cloud"));
		// The premium rows live on a sub screen, opened by its key before they can be read.
		List<String> premium = AppDriver.rows(SettingsSteps.subScreen(SettingsSteps.list(settings), "premium_screen"));
		assertTrue(premium.toString(), premium.contains("Theme Black"));
		assertTrue(premium.toString(), premium.contains("Font Default"));
		assertTrue(premium.toString(), premium.contains("Expiring items All items with a date"));
		assertTrue(premium.toString(), premium.contains("Set a password tip"));
	}

	@Test
	public void premiumFeaturesMenuOpensThePremiumScreenWithoutTheBuyBox() {
		NSWalletMainScreen main = SettingsSteps.createWallet("pw");
		shadowOf(main).clickMenuItem(R.id.itemPremiumFeatures);
		Ac_Preference settings = AppDriver.follow(Ac_Preference.class);
		List<String> rows = AppDriver.rows(SettingsSteps.list(settings));
		assertTrue(rows.toString(), rows.contains("Theme Black"));
		assertTrue(rows.toString(), rows.contains("Most viewed"));
		// Opened from the menu, the screen starts on the premium settings themselves, so neither
		// the buy box nor the main settings rows are listed.
		assertFalse(rows.toString(), rows.contains("Unlock premium features"));
		assertFalse(rows.toString(), rows.contains("Change master password"));
	}

	@Test
	public void upOnASubScreenReturnsToTheSettings() {
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		SettingsSteps.subScreen(SettingsSteps.list(settings), "premium_screen");
		Dialog sub = ShadowDialog.getLatestDialog();
		assertTrue(sub.isShowing());
		View up = sub.findViewById(android.R.id.home);
		// The home view may have no listener of its own, so the walk goes up parents until it
		// finds the view that takes the click.
		while (!up.hasOnClickListeners())
			up = (View) up.getParent();
		up.performClick();
		AppDriver.settle();
		assertFalse(sub.isShowing());
		// Up closes only the sub screen's dialog; the settings activity stays open.
		assertFalse(settings.isFinishing());
	}

	@Test
	public void backupLevelAndCountChosenAreStoredAndShown() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		ListView list = SettingsSteps.list(settings);
		SettingsSteps.tap(list, "backup_level");
		// Row 2 of the level list is stored as "2" and shown as Daily.
		SettingsSteps.choose(2);
		SettingsSteps.tap(list, "backup_count");
		// Row 0 of the count list is stored as "7", the number of days kept.
		SettingsSteps.choose(0);
		assertEquals("2", SettingsSteps.prefs().getString("backup_level", null));
		assertEquals("7", SettingsSteps.prefs().getString("backup_count", null));
		List<String> rows = AppDriver.rows(list);
		assertTrue(rows.toString(), rows.contains("Automatic backups Daily"));
		assertTrue(rows.toString(), rows.contains("Keep backups Delete backups older than 7 days"));
	}

	@Test
	public void theChosenBackupFolderIsStoredAndShown() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		SettingsSteps.tap(SettingsSteps.list(settings), "backup_path");
		Intent chooser = AppDriver.started(NSAlertDialog.class);
		// The folder chooser's answer comes back as a result with a "path" extra.
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/Keep"));
		AppDriver.settle();
		assertEquals("/sdcard/Keep", SettingsSteps.prefs().getString("backup_path", null));
		// The folder is also written to a separate "nssync_path" preferences file, under its own
		// key.
		assertEquals("/sdcard/Keep", settings.getSharedPreferences("nssync_path", 0).getString("nssync_path_value", null));
		assertTrue(AppDriver.rows(SettingsSteps.list(settings)).contains("Backup folder /sdcard/Keep"));
	}

	@Test
	public void syncBackupsWithoutTheCloudAppOffersItInTheStore() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		SettingsSteps.tap(SettingsSteps.list(settings), "open_nssync");
		// Without the cloud app installed, the entry opens its store page through a VIEW intent.
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lanrara.nswallet.cloud", store.getDataString());
	}

	@Test
	public void aLanguageIsAppliedAfterTheRestartAndOtherOffersTheTranslationMail() {
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		SettingsSteps.tap(SettingsSteps.list(settings), "select_language");
		// Row 2 stores "ru" and finishes the settings so the app can restart under that language.
		SettingsSteps.choose(2);
		assertTrue(settings.isFinishing());
		assertEquals("ru", SettingsSteps.prefs().getString("select_language", null));
		Ac_Preference again = AppDriver.follow(Ac_Preference.class);
		assertNotNull(AppDriver.started(NSWalletMainScreen.class));
		// The restart goes through the login screen with CLEAR_TOP, then the main screen and
		// settings, which take on the new locale.
		assertTrue((AppDriver.started(NSWalletLogin.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("ru", again.getResources().getConfiguration().locale.getLanguage());
		ListView list = SettingsSteps.list(again);
		assertTrue(AppDriver.rows(list).contains("Language Russian"));
		SettingsSteps.tap(list, "select_language");
		// Choosing the language already in use does not restart, so this screen stays open.
		SettingsSteps.choose(2);
		assertFalse(again.isFinishing());
		SettingsSteps.tap(list, "select_language");
		// Row 10 is the entry that asks for help with a translation; confirming it offers a mail
		// and stores no language.
		SettingsSteps.choose(10);
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		// The mail is wrapped in another intent, which holds it in EXTRA_INTENT.
		Intent mail = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("ru", SettingsSteps.prefs().getString("select_language", null));
	}
}
