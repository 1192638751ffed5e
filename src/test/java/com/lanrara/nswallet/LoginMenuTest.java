/*
 * Exercises the login screen's options menu: restore, the password tip and the about screen. Each
 * test opens a login screen through LoginSteps.open, which waits for its set-up to finish, then
 * taps menu items with the shadow's clickMenuItem and reads either the started intent or the
 * latest alert dialog. The @Before step mounts a storage card, so the restore test unmounts it
 * itself to reach the missing-card branch. The helpers menu, opened and shown wrap the repeated
 * tap-then-inspect steps.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;

import com.lanrara.nswallet.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginMenuTest {

	/**
	 * Runs before each test so every test starts with the card mounted; the card directory that
	 * LoginSteps.card returns is not needed here.
	 */
	@Before
	public void phone() {
		LoginSteps.card();
	}

	@Test
	public void restoreOpensTheRestoreScreenOrSaysTheCardIsMissing() {
		NSWalletLogin login = LoginSteps.open();
		shadowOf(login).clickMenuItem(R.id.itemRestore);
		// AppDriver.started gives the intent that asked for Ac_Restore, or null when none did,
		// which the second half of this test relies on.
		Intent restore = AppDriver.started(Ac_Restore.class);
		// The extra must be present and equal 0; the -1 default makes a missing extra fail the
		// check.
		assertEquals(0, restore.getIntExtra("_startMode", -1));
		Activity screen = AppDriver.start(restore);
		assertTrue(screen.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof BackupRestoreFragment);

		// With the card removed, a fresh login screen takes the other branch: no restore screen
		// starts, only a notice dialog shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		login = LoginSteps.open();
		shadowOf(login).clickMenuItem(R.id.itemRestore);
		assertNull(AppDriver.started(Ac_Restore.class));
		AlertDialog notice = LoginSteps.dialog();
		assertEquals(login.getString(R.string.nsw_ext_card_not_found), shadowOf(notice).getMessage());
		LoginSteps.press(notice, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(notice.isShowing());
	}

	@Test
	public void tipMenuShowsThePasswordTipOnceOneIsSet() {
		// With no password_tip stored the tips item is hidden, so the test stores a tip and opens
		// a new login screen rather than reusing the first one.
		assertFalse(menu(LoginSteps.open()).findItem(R.id.itemTips).isVisible());
		AppInstance.getDefaultPreferences().edit().putString("password_tip", "my cat's name").commit();
		NSWalletLogin login = LoginSteps.open();
		assertTrue(menu(login).findItem(R.id.itemTips).isVisible());
		shadowOf(login).clickMenuItem(R.id.itemTips);
		AlertDialog tip = LoginSteps.dialog();
		assertEquals(login.getString(R.string.nsw_password_tip), shadowOf(tip).getTitle());
		assertEquals("my cat's name", shadowOf(tip).getMessage());
	}

	@Test
	public void aboutShowsTheVersionAndEachButtonDoesItsJob() {
		NSWalletLogin login = LoginSteps.open();
		shadowOf(login).clickMenuItem(R.id.itemAbout2);
		NSWalletAbout about = AppDriver.follow(NSWalletAbout.class);
		assertTrue(about.getActionBar().getSubtitle().toString().startsWith(about.getString(R.string.nsw_version) + " 2.0 ("));
		// Each opened call makes one tap and takes one started intent, so every link check needs
		// its own tap.
		assertEquals("market://details?id=" + about.getPackageName(), opened(about, R.id.imageRateAbout).getDataString());
		assertEquals("http://www.twitter.com/examplesoft", opened(about, R.id.imageTwitterAbout).getDataString());
		assertEquals("http://www.facebook.com/examplesoft", opened(about, R.id.imageFacebookAbout).getDataString());
		assertEquals("market://search?q=pub:Example Software", opened(about, R.id.buttonOtherApps).getDataString());
		// The share button starts a wrapper intent whose EXTRA_INTENT holds the send intent; only
		// the end of its text is checked.
		Intent share = opened(about, R.id.imageShareAbout).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + about.getPackageName()));
		assertEquals(about.getString(R.string.nsw_disclamer_title), shown(about, R.id.buttonDisclamer));
		assertEquals(about.getString(R.string.nsw_credits_title), shown(about, R.id.buttonCredits));
		// Keeps the credits dialog so the next check can show that four taps on TextView02 open no
		// new dialog; the fifth tap, made inside shown, opens the one titled with the experimental
		// text.
		AlertDialog last = LoginSteps.dialog();
		for (int tap = 1; tap <= 4; tap++)
			about.findViewById(R.id.TextView02).performClick();
		assertTrue(last == LoginSteps.dialog());
		assertEquals("Experimental functionality", shown(about, R.id.TextView02));
	}

	/**
	 * Returns the options menu the shadow recorded and fails the test if the activity has created
	 * none.
	 */
	private static Menu menu(NSWalletLogin login) {
		Menu menu = shadowOf(login).getOptionsMenu();
		assertNotNull(menu);
		return menu;
	}

	/**
	 * Taps the view and returns the next activity intent the activity started, or null if none;
	 * each call takes that intent off the shadow's queue.
	 */
	private static Intent opened(Activity activity, int view) {
		activity.findViewById(view).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps the view, closes the dialog it shows with its only button, and gives the dialog's title. */
	private static String shown(Activity activity, int view) {
		activity.findViewById(view).performClick();
		AlertDialog dialog = LoginSteps.dialog();
		// Checking isShowing before and after the neutral press proves both that the tap opened
		// this dialog and that its button closes it.
		assertTrue(dialog.isShowing());
		LoginSteps.press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(dialog.isShowing());
		return shadowOf(dialog).getTitle().toString();
	}
}
