/*
 * Checks the security settings of the pro build: the password tip, auto login and brute-force
 * protection, which is read back as the wallet's re-encryption count. Each test creates a wallet
 * with password "pw", changes one setting on the settings screen and then checks the stored
 * preference or count, and where it matters logs in again with "pw" to prove the wallet still
 * opens.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsSecurityTest {

	@Test
	public void aPasswordTipIsSavedAfterTheWarningAndCanBeDropped() {
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		ListView premium = SettingsSteps.premium(settings);
		SettingsSteps.tap(premium, "password_tip");
		// A warning comes before the tip can be typed; only yes leads to the input dialog.
		assertEquals(settings.getString(R.string.nsw_password_tip_warning_msg), SettingsSteps.message());
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		((EditText) SettingsSteps.dialog().findViewById(R.id.editTextFolder)).setText("my dog");
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("my dog", SettingsSteps.prefs().getString("password_tip", null));
		// Once a tip is stored, the row offers to change it instead of to enable it.
		assertTrue(AppDriver.rows(premium).contains(settings.getString(R.string.nsw_prop_password_tip_change)));
		SettingsSteps.tap(premium, "password_tip");
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		// The neutral button on the second dialog drops the tip, removing the key and turning the
		// row back to its enable text.
		SettingsSteps.press(DialogInterface.BUTTON_NEUTRAL);
		assertNull(SettingsSteps.prefs().getString("password_tip", null));
		assertTrue(AppDriver.rows(premium).contains(settings.getString(R.string.nsw_prop_password_tip_enable)));
	}

	@Test
	public void autoLoginLogsInAsTheRightPasswordIsTyped() {
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		SettingsSteps.tap(SettingsSteps.premium(settings), "auto_login");
		assertTrue(SettingsSteps.prefs().getBoolean("auto_login", false));
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		((EditText) login.findViewById(R.id.editPassword)).setText("p");
		AppDriver.settle();
		assertNull(AppDriver.started(NSWalletMainScreen.class));
		((EditText) login.findViewById(R.id.editPassword)).setText("pw");
		AppDriver.follow(NSWalletMainScreen.class);
	}

	@Test
	public void autoLoginUnderBruteForceProtectionAsksToTurnItOffFirst() throws Exception {
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		// Re-keys the wallet under the same password with 5000 re-encryptions, which is what auto
		// login refuses to sit beside.
		WalletStore.getInstance().changeMasterPassword("pw", 5000, null);
		ListView premium = SettingsSteps.premium(settings);
		SettingsSteps.tap(premium, "auto_login");
		assertEquals(settings.getString(R.string.nsw_deactivate_bf_msg), SettingsSteps.message());
		// Declining leaves both the 5000 count and auto login off.
		SettingsSteps.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(SettingsSteps.prefs().getBoolean("auto_login", false));
		assertEquals(5000, WalletStore.getInstance().getReencryptionCount());
		SettingsSteps.tap(premium, "auto_login");
		// Accepting first drops protection to 0 and only then turns auto login on.
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		SettingsSteps.waitForMessage(settings, R.string.nsw_brute_force_protection_changed);
		assertEquals(0, WalletStore.getInstance().getReencryptionCount());
		assertTrue(SettingsSteps.prefs().getBoolean("auto_login", false));
		AppDriver.logIn("pw");
	}

	@Test
	public void bruteForceLevelsReEncryptTheWalletAndLoginStillWorks() throws Exception {
		NSWalletMainScreen main = SettingsSteps.createWallet("pw");
		SettingsSteps.showBruteForceLevels(main);
		Ac_Preference settings = SettingsSteps.open(main);
		// The levels pair with list rows by index: row 3 gives 50000, row 1 gives 5000 and row 0
		// gives 0.
		int[] levels = {50000, 5000, 0};
		int[] rows = {3, 1, 0};
		for (int i = 0; i < levels.length; i++) {
			SettingsSteps.tap(SettingsSteps.list(settings), "nsw_bruteforce_protection");
			ListView choices = SettingsSteps.dialog().getListView();
			// The list starts checked at the stored level, row 0 before any change and then the
			// row chosen in the round before.
			assertEquals(i == 0 ? 0 : rows[i - 1], choices.getCheckedItemPosition());
			SettingsSteps.choose(rows[i]);
			SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
			SettingsSteps.waitForMessage(settings, R.string.nsw_brute_force_protection_changed);
			// The negative button closes the changed message before the count is read.
			SettingsSteps.press(DialogInterface.BUTTON_NEGATIVE);
			assertEquals(levels[i], WalletStore.getInstance().getReencryptionCount());
			// Logging in with the unchanged password after each re-encryption must still show the
			// default banking folder.
			List<String> folders = AppDriver.rows((ListView) AppDriver.logIn("pw").findViewById(R.id.listViewMain));
			assertTrue(folders.toString(), folders.contains(main.getString(R.string.nsw_banking)));
		}
	}
}
