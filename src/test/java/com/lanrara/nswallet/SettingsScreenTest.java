package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
		assertFalse(rows.toString(), rows.contains("Brute-force protection"));
		assertFalse(rows.toString(), rows.contains("Cloud"));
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
		while (!up.hasOnClickListeners())
			up = (View) up.getParent();
		up.performClick();
		AppDriver.settle();
		assertFalse(sub.isShowing());
		assertFalse(settings.isFinishing());
	}
}
