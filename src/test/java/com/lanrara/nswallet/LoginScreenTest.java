/*
 * Tests the login screen itself: its state after every resume, refusal of empty and wrong
 * passwords, auto-login, moving backups from an old folder, reporting a due backup into a missing
 * folder, and the social links row. @Before mounts a card, creates a wallet with password pw and
 * keeps the default preferences, so each test meets a login screen that asks for an existing
 * password. Tests wait through LoginSteps.ready or AppDriver.waitFor because some results arrive
 * after the call that triggers them.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	private File card;
	private SharedPreferences preferences;

	@Before
	public void wallet() {
		card = LoginSteps.card();
		LoginSteps.create("pw");
		preferences = AppInstance.getDefaultPreferences();
	}

	@Test
	public void everyResumeSetsTheLoginScreenUpAgain() {
		Context app = RuntimeEnvironment.getApplication();
		// Built from the launcher intent with an ActivityController so the test can drive pause,
		// stop, restart and resume itself.
		ActivityController<NSWalletLogin> screen = Robolectric.buildActivity(NSWalletLogin.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		NSWalletLogin login = LoginSteps.ready(screen.get());
		EditText password = login.findViewById(R.id.editPassword);
		assertEquals(View.VISIBLE, password.getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.editPassConfirm).getVisibility());
		assertEquals(login.getString(R.string.nsw_button_login), ((Button) login.findViewById(R.id.buttonLogin)).getText().toString());
		assertEquals("", ((TextView) login.findViewById(R.id.textViewMessage)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.buttonBuyPremium).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.linearSocialButtons).getVisibility());
		// Read after the first start, so the check below proves that one resume cycle adds exactly
		// one.
		int starts = preferences.getInt("starts_counter", 0);

		// Half-typed text and a changed social_icons setting show that a resume clears the field
		// and reads the settings again.
		password.setText("half typed");
		preferences.edit().putBoolean("social_icons", true).commit();
		screen.pause().stop().restart().start().resume();
		LoginSteps.ready(login);
		assertEquals("", password.getText().toString());
		assertEquals(View.VISIBLE, password.getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.linearSocialButtons).getVisibility());
		assertEquals(starts + 1, preferences.getInt("starts_counter", 0));
	}

	@Test
	public void loginRefusesEmptyAndWrongPasswordsAndGivesTheTipFromTheSecondFailure() {
		preferences.edit().putString("password_tip", "my cat's name").commit();
		NSWalletLogin login = LoginSteps.open();
		EditText password = login.findViewById(R.id.editPassword);
		// An empty password gives the empty-password toast and a shake animation, and does not
		// count as a failure, since the tip waits for the second wrong password after it.
		LoginSteps.type(login, "", null);
		assertEquals(login.getString(R.string.nsw_pass_empty), ShadowToast.getTextOfLatestToast());
		assertNotNull(password.getAnimation());
		for (int failure = 1; failure <= 2; failure++) {
			// Captured before each attempt so the wait ends on this attempt's refusal, not on an
			// earlier toast.
			int toasts = ShadowToast.shownToastCount();
			LoginSteps.type(login, "wrong", null);
			AppDriver.waitFor("refusal", () -> ShadowToast.shownToastCount() > toasts);
			assertEquals(login.getString(R.string.nsw_exception_wrong_password), ShadowToast.getTextOfLatestToast());
			assertEquals("", password.getText().toString());
			AlertDialog tip = LoginSteps.dialog();
			// After the first wrong password the latest dialog must not be the tip; after the
			// second it must be showing the stored tip.
			assertEquals(failure == 2, tip.isShowing() && "my cat's name".equals(shadowOf(tip).getMessage()));
		}
		assertNull(AppDriver.started(NSWalletMainScreen.class));
	}

	@Test
	public void autoLoginOpensTheWalletAsSoonAsThePasswordIsTyped() {
		EditText password = LoginSteps.open().findViewById(R.id.editPassword);
		// Without auto_login the full password starts nothing; with it the main screen starts as
		// soon as the field holds pw, and not at the partial p.
		password.setText("pw");
		AppDriver.settle();
		assertNull(AppDriver.started(NSWalletMainScreen.class));

		preferences.edit().putBoolean("auto_login", true).commit();
		password = LoginSteps.open().findViewById(R.id.editPassword);
		password.setText("p");
		assertNull(AppDriver.started(NSWalletMainScreen.class));
		password.append("w");
		AppDriver.follow(NSWalletMainScreen.class);
	}

	@Test
	public void backupsInAnOldFolderAreMovedAndTheUserIsTold() throws Exception {
		// A backup in a folder beside the card, named by backup_path, must be moved into nswBackup
		// on the card, with backup_path rewritten to that folder.
		File old = new File(card.getParentFile(), "sdcard2/nswBackup");
		old.mkdirs();
		new File(card, "nswBackup").mkdirs();
		new FileOutputStream(new File(old, "nswb-20200101-101010-manual.zip")).close();
		preferences.edit().putString("backup_path", old.getPath()).commit();
		NSWalletLogin login = LoginSteps.open();
		File moved = new File(card, "nswBackup/nswb-20200101-101010-manual.zip");
		assertTrue(moved.exists());
		assertEquals(moved.getParent(), preferences.getString("backup_path", null));
		AlertDialog notice = LoginSteps.dialog();
		assertEquals(login.getString(R.string.nsw_backup_moved), shadowOf(notice).getMessage());
		LoginSteps.press(notice, AlertDialog.BUTTON_POSITIVE);
		assertFalse(notice.isShowing());
	}

	@Test
	public void aDueBackupIntoAMissingFolderIsReportedOnScreen() {
		String gone = card + "/gone";
		// These settings make a backup due at login into a folder that does not exist; the screen
		// shows a toast quoting the path and does not create the folder.
		preferences.edit().putString("previous_version", "2.0").putString("backup_level", "2").putString("backup_path", gone).commit();
		LoginSteps.open();
		AppDriver.waitFor("the notice", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("'" + gone + "'"));
		assertFalse(new File(gone).exists());
	}

	@Test
	public void theSocialRowOpensThePages() {
		NSWalletLogin login = LoginSteps.open();
		assertEquals("http://www.facebook.com/examplesoft", opened(login, R.id.txtFacebookLogin).getDataString());
		assertEquals("http://www.twitter.com/examplesoft", opened(login, R.id.txtTwitterLogin).getDataString());
		assertEquals("market://details?id=" + login.getPackageName(), opened(login, R.id.txtRateLogin).getDataString());
		Intent share = opened(login, R.id.txtShareLogin).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + login.getPackageName()));
	}

	/**
	 * Taps a view and returns the activity intent it started, taken off the shadow's queue.
	 */
	static Intent opened(NSWalletLogin login, int view) {
		login.findViewById(view).performClick();
		return shadowOf(login).getNextStartedActivity();
	}
}
