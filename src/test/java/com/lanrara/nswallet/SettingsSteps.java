package com.lanrara.nswallet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.io.File;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Steps through the settings screens as a user does. */
final class SettingsSteps {

	/** AppDriver.createWallet, but it waits for the first start's backup search to end before typing. */
	static NSWalletMainScreen createWallet(String password) {
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		EditText confirm = login.findViewById(R.id.editPassConfirm);
		AppDriver.waitFor("the new-wallet form", () -> confirm.getVisibility() == View.VISIBLE && !showing(ShadowDialog.getLatestDialog()));
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		confirm.setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return AppDriver.follow(NSWalletMainScreen.class);
	}

	/** The brute-force setting shows once the marker file is on the card and the about text is tapped five times. */
	static void showBruteForceLevels(NSWalletMainScreen main) throws Exception {
		assertTrue(new File(Environment.getExternalStorageDirectory(), "newPassChange.txt").createNewFile());
		shadowOf(main).clickMenuItem(R.id.itemAbout);
		NSWalletAbout about = AppDriver.follow(NSWalletAbout.class);
		for (int i = 0; i < 5; i++)
			about.findViewById(R.id.TextView02).performClick();
	}

	/** Main screen menu Options: the settings screen opens. */
	static Ac_Preference open(NSWalletMainScreen main) {
		shadowOf(main).clickMenuItem(R.id.itemOptions);
		return AppDriver.follow(Ac_Preference.class);
	}

	/** Leaves the settings: the main screen comes back to the front. */
	static void back(Activity settings, NSWalletMainScreen main) {
		settings.finish();
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		AppDriver.settle();
	}

	/** The premium sub-screen's list, opened from the settings screen. */
	static ListView premium(Activity settings) {
		return subScreen(list(settings), "premium_screen");
	}

	static SharedPreferences prefs() {
		return AppInstance.getDefaultPreferences();
	}

	static SettingsFragment fragment(Activity settings) {
		return (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
	}

	static ListView list(Activity settings) {
		return settings.findViewById(android.R.id.list);
	}

	/** Taps the row of the sub-screen with the given key and returns the sub-screen's list. */
	static ListView subScreen(ListView list, String key) {
		tap(list, key);
		return ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
	}

	/** Taps the row that shows the preference with the given key. */
	static void tap(ListView list, String key) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof android.preference.Preference && key.equals(((android.preference.Preference) row).getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppDriver.settle();
				return;
			}
		}
		fail(key + " is not on the screen " + AppDriver.rows(list));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	/** Waits for a dialog with the given message, e.g. the end of a re-encryption. */
	static void waitForMessage(Activity screen, int message) {
		AppDriver.waitFor(screen.getString(message), () -> screen.getString(message).equals(message()));
	}

	/** Presses a button of the latest dialog (DialogInterface.BUTTON_POSITIVE, ...). */
	static void press(int button) {
		dialog().getButton(button).performClick();
		AppDriver.settle();
	}

	/** Taps a row of the latest dialog's list. */
	static void choose(int row) {
		ListView list = dialog().getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AppDriver.settle();
	}

	static boolean showing(Dialog dialog) {
		return dialog != null && dialog.isShowing();
	}
}
