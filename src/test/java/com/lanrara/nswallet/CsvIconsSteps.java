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
import com.lanrara.nswallet.icons.IconGroup;
import com.lanrara.nswallet.icons.IconItem;
import com.lanrara.nswallet.icons.IconSetManager;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Steps of the CSV wizard and icon tests. */
final class CsvIconsSteps {

	/** On a phone with mounted storage, a new wallet's main screen; typing waits for the backup search, as a user must. */
	static NSWalletMainScreen newWallet() {
		CsvExporter.getInstance().reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		return AppDriver.createWallet("s3cret");
	}

	static File write(File folder, String name, String text) throws IOException {
		folder.mkdirs();
		File file = new File(folder, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Adds a custom group to iconset.xml, as the icon list does. */
	static void group(int id, String name) {
		IconGroup group = new IconGroup();
		group.sortLevel = id;
		group.names.put("en", name);
		IconSetManager.addIconGroupToFile(group);
	}

	/** Adds a custom icon to iconset.xml with its PNG, as the icon list does; returns the PNG. */
	static File icon(String id, int group, String name) throws IOException {
		IconItem icon = new IconItem();
		icon.name = id;
		icon.size = group;
		icon.path = "custom";
		icon.attributes.put("en", name);
		IconSetManager.addIconToFile(icon);
		return png(new File(IconSetManager.getIconDirectory(), id + ".png"), 96, 96);
	}

	/** The icon of iconset.xml with the given id, whatever its group; null if none. */
	static IconItem icon(String id) {
		for (Object group : IconSetManager.loadIconGroups())
			for (Object icon : ((IconGroup) group).icons)
				if (((IconItem) icon).name.equals(id))
					return (IconItem) icon;
		return null;
	}

	static File png(File file, int width, int height) throws IOException {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static void tap(Activity activity, String label) {
		tap(activity.getWindow().getDecorView(), label);
	}

	/** Taps the entry of the latest menu dialog (a row's options) that shows the given label. */
	static void choose(String label) {
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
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

	/** The visible view under view that shows the given label. */
	static View find(View view, String label) {
		return find(view, found -> found instanceof TextView && ((TextView) found).getText().toString().equals(label));
	}

	/** The first text field under the view. */
	static EditText edit(View view) {
		return (EditText) find(view, found -> found instanceof EditText);
	}

	private static View find(View view, Predicate<View> wanted) {
		if (view.getVisibility() != View.VISIBLE || wanted.test(view))
			return view.getVisibility() == View.VISIBLE ? view : null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), wanted);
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

	/** Hands the finished activity's result to its caller, which comes back to the front. */
	static void giveResult(Activity caller, Intent request, Activity finished) {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		comeBack(caller);
	}

	/** The activity comes back to the front, as after a screen it started has closed. */
	static void comeBack(Activity activity) {
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		AppDriver.settle();
	}
}
