/*
 * Tests the login screen on first run. They cover refusing an empty or unconfirmed password,
 * offering the newest backup found on the card, the chooser's restore and discard options, and
 * moving a wallet and its icons from card storage into the app. The @Before method sets up card
 * storage through LoginSteps.card. newBackup leaves a backup behind a reinstall, so the next open
 * counts as a first run.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.icons.IconSetManager;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFirstRunTest {

	private File card;

	@Before
	public void phone() {
		card = LoginSteps.card();
	}

	@Test
	public void createRefusesAnEmptyOrUnconfirmedPassword() throws Exception {
		NSWalletLogin login = LoginSteps.open();
		TextView message = login.findViewById(R.id.textViewMessage);
		assertTrue(message.isShown());
		assertEquals(login.getString(R.string.nsw_first_time), message.getText().toString());
		EditText password = login.findViewById(R.id.editPassword);
		EditText confirm = login.findViewById(R.id.editPassConfirm);
		LoginSteps.type(login, "", "");
		assertEquals(login.getString(R.string.nsw_pass_empty), ShadowToast.getTextOfLatestToast());
		// A shake animation on the password field marks the refusal, and it is cleared so the next
		// check sees a new one.
		assertNotNull(password.getAnimation());
		password.clearAnimation();
		LoginSteps.type(login, "pw", "pv");
		assertEquals(login.getString(R.string.nsw_pass_confirm_failed), ShadowToast.getTextOfLatestToast());
		assertNotNull(password.getAnimation());
		assertNotNull(confirm.getAnimation());
		AppDriver.settle();
		// Neither refusal starts the main screen.
		assertNull(AppDriver.started(NSWalletMainScreen.class));
		// The store still reports unsaved changes, which the test reads as no wallet file having
		// been written.
		assertTrue("no wallet was written", WalletStore.getInstance().isChanged());
	}

	@Test
	public void firstRunOffersTheNewestBackupAndRestoresIt() throws Exception {
		File backup = newBackup();
		// This file is one day older (86,400,000 ms is 24 hours), so the chooser has to name the
		// newer one.
		File older = new File(backup.getParentFile(), "nswb-20200101-101010-auto.zip");
		new FileOutputStream(older).close();
		older.setLastModified(backup.lastModified() - 86400000L);
		NSWalletLogin login = LoginSteps.open();
		AlertDialog chooser = LoginSteps.dialog();
		assertTrue(shadowOf(chooser).getMessage().toString().contains(backup.getName()));
		LoginSteps.press(chooser, AlertDialog.BUTTON_POSITIVE);
		AlertDialog result = LoginSteps.dialog();
		// The result dialog shows the backup's path; the negative button leads to a new login
		// screen in LOGIN mode, where the restored password opens the wallet.
		assertEquals(backup.getPath(), shadowOf(result).getMessage());
		LoginSteps.press(result, AlertDialog.BUTTON_NEGATIVE);
		login = LoginSteps.ready(AppDriver.follow(NSWalletLogin.class));
		assertEquals(LoginMode.LOGIN, login.layoutState);
		LoginSteps.type(login, "pw", null);
		AppDriver.follow(NSWalletMainScreen.class);
	}

	@Test
	public void firstRunChooserOpensRestoreOrDiscardsTheBackup() throws Exception {
		newBackup();
		LoginSteps.open();
		choose(1);
		// Option 1 starts the restore screen with _startMode 0; the -1 default would reveal a
		// missing extra.
		assertEquals(0, AppDriver.started(Ac_Restore.class).getIntExtra("_startMode", -1));

		LoginSteps.reinstall();
		LoginSteps.open();
		// Option 2 discards the backup: login goes to NEW_INSTALL with firstRun cleared, and a new
		// password creates a wallet.
		choose(2);
		NSWalletLogin login = LoginSteps.ready(AppDriver.follow(NSWalletLogin.class));
		assertEquals(LoginMode.NEW_INSTALL, login.layoutState);
		assertFalse(login.firstRun);
		LoginSteps.type(login, "new", "new");
		AppDriver.follow(NSWalletMainScreen.class);
	}

	@Test
	public void aWalletOnTheCardMovesInsideWithItsIcons() throws Exception {
		NSWalletLogin first = (NSWalletLogin) AppDriver.launch();
		LoginSteps.type(LoginSteps.ready(first), "pw", "pw");
		AppDriver.follow(NSWalletMainScreen.class);
		// The wallet file lives in the app's private "nswallet" folder; a copy goes to the card's
		// nswallet folder, with a 3-byte icon, to look like a wallet stored there.
		File inside = new File(first.getDir("nswallet", 0), "nswallet.dat");
		File old = new File(card, "nswallet");
		new File(old, "icons").mkdirs();
		Files.copy(inside.toPath(), new File(old, "nswallet.dat").toPath());
		Files.write(new File(old, "icons/icon_mine.png").toPath(), new byte[] {1, 2, 3});
		LoginSteps.reinstall();
		NSWalletLogin login = LoginSteps.open();
		assertEquals(LoginMode.LOGIN, login.layoutState);
		// The 3-byte length shows the custom icon was moved as it was, and every PNG must end up
		// non-empty.
		assertEquals(3, new File(IconSetManager.getIconDirectory(), "icon_mine.png").length());
		for (File icon : new File(IconSetManager.getIconDirectory()).listFiles((dir, name) -> name.endsWith(".png")))
			assertTrue(icon.getName(), icon.length() > 0);
		LoginSteps.type(login, "pw", null);
		AppDriver.follow(NSWalletMainScreen.class);
	}

	/** A wallet with password "pw" whose next start took a backup, then a reinstall. */
	private File newBackup() {
		LoginSteps.create("pw");
		// Opening the wallet again makes the app take one backup into the card's nswBackup folder,
		// and exactly one is expected.
		LoginSteps.open();
		File[] backups = new File(card, "nswBackup").listFiles();
		assertEquals(1, backups.length);
		LoginSteps.reinstall();
		return backups[0];
	}

	private static void choose(int option) {
		AlertDialog chooser = LoginSteps.dialog();
		ListView options = (ListView) shadowOf(chooser).getView();
		// Clicks the option in the dialog's list and then confirms with the positive button.
		options.performItemClick(null, option, option);
		LoginSteps.press(chooser, AlertDialog.BUTTON_POSITIVE);
	}
}
