package com.lanrara.nswallet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Drives the app under Robolectric as a user does: starts activities from intents (the launcher's
 * or the ones the app starts), and lets the main looper and the app's own background threads run.
 */
final class AppDriver {

	static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** First start from the launcher: creates the wallet with the given password and opens its main screen. */
	static NSWalletMainScreen createWallet(String password) {
		NSWalletLogin login = launchLogin();
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		((EditText) login.findViewById(R.id.editPassConfirm)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return follow(NSWalletMainScreen.class);
	}

	/** A later start from the launcher: logs in with the given password and opens the main screen. */
	static NSWalletMainScreen logIn(String password) {
		NSWalletLogin login = launchLogin();
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return follow(NSWalletMainScreen.class);
	}

	/** Starts the app from the launcher, on a phone whose external storage is mounted, and waits until the login screen has finished its start-up work. */
	static NSWalletLogin launchLogin() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NSWalletLogin login = (NSWalletLogin) launch();
		waitFor("the login screen", () -> login.findViewById(R.id.buttonLogin).getVisibility() == View.VISIBLE
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
		return login;
	}

	/** Waits for the app to start an activity of the given type, and opens it. */
	static <T extends Activity> T follow(Class<T> type) {
		Intent[] next = new Intent[1];
		waitFor(type.getSimpleName() + " to start", () -> (next[0] = started(type)) != null);
		return type.cast(start(next[0]));
	}

	/** The next intent the app started for the given activity type, passing over the others; null if none. */
	static Intent started(Class<? extends Activity> type) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity())
			if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
				return next;
		return null;
	}

	/** Runs the main looper until the app's background work has had time to post its results. */
	static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The texts each row of the list shows, as its adapter draws them. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(text(adapter.getView(i, null, list)));
		return rows;
	}

	static String text(View view) {
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(' ').append(text(((ViewGroup) view).getChildAt(i))).append(' ');
		return text.toString().trim().replaceAll(" +", " ");
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
