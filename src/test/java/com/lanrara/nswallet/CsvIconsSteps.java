package com.lanrara.nswallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.csv.CsvExporter;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Steps shared by the CSV wizard and icon tests: taps by label, rows, menus and results handed back. */
final class CsvIconsSteps {

	/**
	 * A phone with its storage mounted, on the main screen of a new wallet (no wizard state left from
	 * an earlier test). As a user must, it waits for the login screen's backup search to end before typing.
	 */
	static NSWalletMainScreen newWallet() {
		CsvExporter.getInstance().reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		EditText confirm = login.findViewById(R.id.editPassConfirm);
		AppDriver.waitFor("the new wallet form", () -> confirm.getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
		((EditText) login.findViewById(R.id.editPassword)).setText("s3cret");
		confirm.setText("s3cret");
		login.findViewById(R.id.buttonLogin).performClick();
		return AppDriver.follow(NSWalletMainScreen.class);
	}

	/** Writes a file of the given text into the folder, and returns it. */
	static File write(File folder, String name, String text) throws IOException {
		folder.mkdirs();
		File file = new File(folder, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A small red PNG image. */
	static File png(File file, int width, int height) throws IOException {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Taps the visible view of the activity that shows the given label. */
	static void tap(Activity activity, String label) {
		tap(activity.getWindow().getDecorView(), label);
	}

	/** Taps the visible view under root that shows the given label; in a list, taps its row. */
	static void tap(View root, String label) {
		View view = find(root, label);
		if (view == null)
			throw new AssertionError("no \"" + label + "\" on screen");
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent())
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				AppDriver.settle();
				return;
			}
		while (!view.hasOnClickListeners() && view.getParent() instanceof View)
			view = (View) view.getParent();
		view.performClick();
		AppDriver.settle();
	}

	private static View find(View view, String label) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(label))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first text field under the view. */
	static EditText edit(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = edit(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** Scrolls the list to the row that shows the given text, and returns the row's view. */
	static View row(ListView list, String label) {
		int position = AppDriver.rows(list).indexOf(label);
		if (position < 0)
			throw new AssertionError("no row \"" + label + "\" in " + AppDriver.rows(list));
		list.setSelection(position);
		AppDriver.settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tapRow(ListView list, String label) {
		tap(row(list, label), label);
	}

	/** The options menu as the action bar shows it. */
	static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Hands the result the finished activity set back to its caller, which then comes back to the front. */
	static void giveResult(Activity caller, Intent request, Activity finished) {
		instrumentation().callActivityOnPause(caller);
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		instrumentation().callActivityOnResume(caller);
		AppDriver.settle();
	}

	/** The activity comes back to the front, as after a screen it started has closed. */
	static void comeBack(Activity activity) {
		instrumentation().callActivityOnPause(activity);
		instrumentation().callActivityOnResume(activity);
		AppDriver.settle();
	}

	private static Instrumentation instrumentation() {
		return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
	}
}
