/*
 * Checks the main screen's context menus, sharing, options menu, idle logout and the one-time
 * tutorial on a new wallet. Shared text is read back through shared(), which consumes the queue of
 * started activities, so each call only sees what the steps since the previous call started.
 */
package com.lanrara.nswallet;

import static com.lanrara.nswallet.MainSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.lanrara.nswallet.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Drains started intents up to the first chooser and returns the text of the intent it wraps;
	 * with no chooser queued it returns null, having consumed every queued intent.
	 */
	private static String shared() {
		for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null;
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
			if (Intent.ACTION_CHOOSER.equals(next.getAction()))
				return next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		return null;
	}

	@Test
	public void contextMenuOpensFromTheRowIconAndTheHeader() {
		NSWalletMainScreen main = open();
		// The row icon opens the item block of the context menu, the header icon inside a folder
		// opens the folder block, and tapping a field of an open item shows its value, with
		// menu6fields leading to the field editor.
		Dialog menu = menuFor(main, "Read me");
		assertEquals("Read me", AppDriver.text(menu.findViewById(R.id.textViewHeaderBlock)));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.item_block).getVisibility());
		menu.cancel();
		tap(main, "Banking");
		menu = headerMenu(main);
		assertEquals("Banking", AppDriver.text(menu.findViewById(R.id.textViewHeaderBlock)));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.folder_block).getVisibility());
		menu.cancel();
		tap(main, "Credit card (sample)");
		tap(main, "Card number");
		menu = ShadowDialog.getLatestDialog();
		assertEquals("1234 5678 XXXX XXXX", AppDriver.text(menu.findViewById(R.id.textViewFieldValue)));
		choose(menu, R.id.menu6fields);
		assertNotNull(AppDriver.started(NSWalletFieldEdit.class));
	}

	@Test
	public void shareSendsTheItemWithOrWithoutItsSecrets() {
		NSWalletMainScreen main = open();
		tap(main, "Banking");
		choose(menuFor(main, "Credit card (sample)"), R.id.menu6);
		assertEquals(main.getString(R.string.nsw_share_popup_msg), message(alert()));
		// The positive button shares without secret fields, so the masked number is present and
		// the 5555 value is not; the neutral button includes it.
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		String text = shared();
		assertTrue(text, text.contains("1234 5678 XXXX XXXX") && !text.contains("5555"));
		choose(menuFor(main, "Credit card (sample)"), R.id.menu6);
		press(alert(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(shared().contains("5555"));

		main.onBackPressed();
		tap(main, "Internet");
		choose(menuFor(main, "Support"), R.id.menu6);
		assertTrue(shared().contains("support@sample-wallet.example"));
		// An item created empty has nothing to share: a toast appears and no chooser starts.
		option(main, R.id.itemNew);
		choose(ShadowDialog.getLatestDialog(), R.id.menu2new);
		type(alert(), "Empty");
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		comeBack(main);
		choose(menuFor(main, "Empty"), R.id.menu6);
		assertEquals(main.getString(R.string.nsw_share_no_information), ShadowToast.getTextOfLatestToast());
		assertNull(shared());
	}

	@Test
	public void optionsMenuOpensEachScreen() {
		NSWalletMainScreen main = open();
		option(main, R.id.itemBackupRestore);
		// Backup/restore starts the restore screen with _startMode 1, while premium features and
		// options both start Ac_Preference, told apart by the premium screen extra.
		assertEquals(1, AppDriver.started(Ac_Restore.class).getIntExtra("_startMode", 0));
		option(main, R.id.itemPremiumFeatures);
		assertEquals("premium screen", AppDriver.started(Ac_Preference.class).getStringExtra("premium screen"));
		option(main, R.id.itemOptions);
		assertFalse(AppDriver.started(Ac_Preference.class).hasExtra("premium screen"));
		option(main, R.id.itemFields);
		assertNotNull(AppDriver.started(NSWalletFields.class));
		option(main, R.id.itemAbout);
		assertNotNull(AppDriver.started(NSWalletAbout.class));
		option(main, R.id.itemDesktopVersion);
		assertEquals(main.getString(R.string.nsw_prefs_desktop_version), shadowOf(alert()).getTitle().toString());
		// Declining the desktop-version dialog keeps the screen open; logout finishes it.
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		option(main, R.id.itemLogout);
		assertTrue(main.isFinishing());
	}

	@Test
	public void idleLogoutAfterTheIntervalAndHidingWhenLeft() {
		NSWalletMainScreen main = open();
		Instrumentation app = ActivityThread.currentActivityThread().getInstrumentation();
		// Leaving hides relativeLayout1 as INVISIBLE; a resume right after shows it again and
		// keeps the session.
		app.callActivityOnUserLeaving(main);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.relativeLayout1).getVisibility());
		app.callActivityOnPause(main);
		app.callActivityOnResume(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayout1).getVisibility());
		assertFalse(main.isFinishing());

		// With logout_interval set to 1, a pause followed by more than 1100 ms of wall-clock time,
		// measured with System.currentTimeMillis, makes the next resume finish the screen.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("logout_interval", "1").commit();
		app.callActivityOnPause(main);
		long paused = System.currentTimeMillis();
		AppDriver.waitFor("the interval", () -> System.currentTimeMillis() - paused > 1100);
		app.callActivityOnResume(main);
		assertTrue(main.isFinishing());

		// An interval of 0 finishes the screen on the pause itself; logIn supplies a fresh main
		// screen to pause.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("logout_interval", "0").commit();
		main = AppDriver.logIn("pw");
		app.callActivityOnPause(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tutorialIsShownOnce() {
		NSWalletMainScreen main = open();
		// The tutorial starts on the first opening; a later resume starts none.
		assertNotNull(AppDriver.started(Ac_Tutorial.class));
		comeBack(main);
		assertNull(AppDriver.started(Ac_Tutorial.class));
	}
}
