package com.lanrara.nswallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Login-area steps: waits for the login screen's own background set-up before a user acts on it. */
final class LoginSteps {

	/** A phone with its storage card mounted; returns the card. */
	static File card() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		card.mkdirs();
		return card;
	}

	static NSWalletLogin open() {
		return ready((NSWalletLogin) AppDriver.launch());
	}

	static NSWalletLogin ready(NSWalletLogin login) {
		AppDriver.waitFor("login screen", () -> login.layoutState != null && (login.progressDialog == null || !login.progressDialog.isShowing()));
		return login;
	}

	static void type(NSWalletLogin login, String password, String confirm) {
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		if (confirm != null)
			((EditText) login.findViewById(R.id.editPassConfirm)).setText(confirm);
		login.findViewById(R.id.buttonLogin).performClick();
	}

	static NSWalletMainScreen create(String password) {
		type(open(), password, password);
		return AppDriver.follow(NSWalletMainScreen.class);
	}

	/** The shown view with this text, for buttons the layouts give no id. */
	static View button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a dialog button; the dialog passes the tap on through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		AppDriver.settle();
	}

	/** The app's own data and settings are gone, as after a reinstall; the storage card stays. */
	static void reinstall() {
		Context context = RuntimeEnvironment.getApplication();
		for (File file : context.getDir("nswallet", 0).listFiles())
			file.delete();
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
	}
}
