/*
 * Checks the master-password change screen: which inputs it refuses, how the password tip is
 * renewed, which password opens the wallet afterwards, and that a change failing partway leaves
 * the data readable. type() fills the three fields and submits, and refused() expects a given
 * error message, dismisses it and checks that the screen stays open with the old-password field
 * cleared.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

	@Test
	public void theMasterPasswordChangesOnlyWithTheOldOneAndAConfirmedNewOne() {
		Ac_Preference settings = SettingsSteps.open(SettingsSteps.createWallet("pw"));
		SettingsSteps.prefs().edit().putString("password_tip", "old tip").commit();
		SettingsSteps.tap(SettingsSteps.list(settings), "nsw_change_password");
		Ac_PasswordChange screen = AppDriver.follow(Ac_PasswordChange.class);
		// A wrong old password, an empty new one and a mismatched confirmation each get their own
		// message.
		refused(screen, "nope", "new", "new", R.string.nsw_exception_wrong_password);
		refused(screen, "pw", "", "", R.string.nsw_pass_empty);
		refused(screen, "pw", "new", "wen", R.string.nsw_pass_confirm_failed);
		type(screen, "pw", "new", "new");
		// After a valid change a tip dialog shows up later, quoting the old tip; the new tip
		// entered there replaces it in the preferences and the screen finishes.
		AppDriver.waitFor("the new tip", () -> SettingsSteps.dialog().findViewById(R.id.editTextFolder) != null);
		assertTrue(((TextView) SettingsSteps.dialog().findViewById(R.id.textFolderName)).getText().toString().contains("old tip"));
		((EditText) SettingsSteps.dialog().findViewById(R.id.editTextFolder)).setText("new tip");
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("new tip", SettingsSteps.prefs().getString("password_tip", null));
		assertTrue(screen.isFinishing());

		// The new password opens the wallet with its folders; the old one is refused with a toast
		// and starts no main screen.
		List<String> folders = AppDriver.rows((ListView) AppDriver.logIn("new").findViewById(R.id.listViewMain));
		assertTrue(folders.toString(), folders.contains(screen.getString(R.string.nsw_banking)));
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		((EditText) login.findViewById(R.id.editPassword)).setText("pw");
		login.findViewById(R.id.buttonLogin).performClick();
		AppDriver.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.nsw_exception_wrong_password), ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.started(NSWalletMainScreen.class));
	}

	@Test
	public void aChangeThatFailsOnADamagedValueLeavesTheWalletReadable() throws Exception {
		NSWalletMainScreen main = SettingsSteps.createWallet("pw");
		// the key comes from the password's hash only under brute-force protection
		SettingsSteps.showBruteForceLevels(main);
		Ac_Preference settings = SettingsSteps.open(main);
		SettingsSteps.tap(SettingsSteps.list(settings), "nsw_bruteforce_protection");
		SettingsSteps.choose(1);
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		SettingsSteps.waitForMessage(settings, R.string.nsw_brute_force_protection_changed);
		SettingsSteps.press(DialogInterface.BUTTON_NEGATIVE);
		// one field value that no password decrypts stops the re-encryption halfway
		SQLiteDatabase db = SQLiteDatabase.openDatabase(BackupManager.getInternalDataFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Overwrites the value of the field row with the highest rowid with 32 zero bytes.
		db.execSQL("UPDATE nswallet_fields SET value = zeroblob(32) WHERE rowid = (SELECT MAX(rowid) FROM nswallet_fields)");
		db.close();
		SettingsSteps.tap(SettingsSteps.list(settings), "nsw_change_password");
		Ac_PasswordChange screen = AppDriver.follow(Ac_PasswordChange.class);
		type(screen, "pw", "new", "new");
		// The change ends without finishing the screen, which marks it as failed; the screen is
		// then closed by hand.
		AppDriver.waitFor("the change to end", () -> !screen.progressDialog.isShowing());
		assertFalse(screen.isFinishing());
		screen.finish();
		SettingsSteps.back(settings, main);
		// Back on the main screen the folders still load, so the wallet stays readable.
		List<String> folders = AppDriver.rows((ListView) main.findViewById(R.id.listViewMain));
		assertTrue(folders.toString(), folders.contains(main.getString(R.string.nsw_banking)));
	}

	private static void type(Ac_PasswordChange screen, String old, String password, String confirm) {
		((EditText) screen.findViewById(R.id.editOldPassword)).setText(old);
		((EditText) screen.findViewById(R.id.editPassword)).setText(password);
		EditText confirmField = screen.findViewById(R.id.editPassConfirm);
		confirmField.setText(confirm);
		((ViewGroup) confirmField.getParent()).getChildAt(3).performClick();
		AppDriver.settle();
	}

	private static void refused(Ac_PasswordChange screen, String old, String password, String confirm, int message) {
		type(screen, old, password, confirm);
		assertEquals(screen.getString(message), SettingsSteps.message());
		SettingsSteps.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", ((EditText) screen.findViewById(R.id.editOldPassword)).getText().toString());
		assertFalse(screen.isFinishing());
	}
}
