package com.lanrara.nswallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrara.nswallet.pro.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps on the item screen, field editor and labels screen, keeping each screen's controller to pause and resume it. */
final class FieldSteps {

	static ActivityController<NSWalletMainScreen> createWallet() {
		NSWalletLogin login = AppDriver.launchLogin();
		((EditText) login.findViewById(R.id.editPassword)).setText("pw");
		((EditText) login.findViewById(R.id.editPassConfirm)).setText("pw");
		login.findViewById(R.id.buttonLogin).performClick();
		return open(NSWalletMainScreen.class);
	}

	static ActivityController<NSWalletMainScreen> openReadme() {
		ActivityController<NSWalletMainScreen> main = createWallet();
		tap(list(main), main.get().getString(R.string.nsw_readme));
		return main;
	}

	/** The open item's fields as the store holds them, in order: "CODE value". */
	static List<String> stored() {
		List<String> fields = new ArrayList<>();
		for (Object field : WalletStore.getInstance().getFields(WalletStore.getInstance().getCurrentEntry().id))
			fields.add(((CsvRecord) field).typeCode + " " + ((CsvRecord) field).value);
		return fields;
	}

	/** Waits for the app to start an activity of the given type and opens it. */
	static <T extends Activity> ActivityController<T> open(Class<T> type) {
		Intent[] next = new Intent[1];
		AppDriver.waitFor(type.getSimpleName(), () -> (next[0] = AppDriver.started(type)) != null);
		ActivityController<T> screen = Robolectric.buildActivity(type, next[0]).setup();
		AppDriver.settle();
		return screen;
	}

	static ListView list(ActivityController<NSWalletMainScreen> main) {
		return main.get().findViewById(R.id.listViewMain);
	}

	static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imageField)).getDrawable()).getCreatedFromResId();
	}

	static int row(ListView list, String text) {
		List<String> rows = AppDriver.rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text))
				return i;
		throw new AssertionError(text + " not in " + rows);
	}

	/** The row showing text, scrolled into view. */
	static View view(ListView list, String text) {
		int position = row(list, text);
		list.setSelection(position);
		AppDriver.settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(ListView list, String text) {
		int position = row(list, text);
		list.performItemClick(view(list, text), position, list.getItemIdAtPosition(position));
		AppDriver.settle();
	}

	/** Taps the field row showing text and returns its context menu. */
	static Dialog menu(ActivityController<NSWalletMainScreen> main, String text) {
		tap(list(main), text);
		return main.get().contextDialog;
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the latest alert's button. */
	static void answer(int button) {
		alert().getButton(button).performClick();
		AppDriver.settle();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		AppDriver.settle();
	}

	static void swipe(ListView list, String text, float dx) {
		View row = view(list, text);
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x + dx / 2, y);
		touch(list, MotionEvent.ACTION_MOVE, x + dx, y);
		touch(list, MotionEvent.ACTION_UP, x + dx, y);
		AppDriver.settle();
	}

	/** A long press on one row, then a drag onto another. */
	static void drag(ListView list, int from, int to) {
		View row = list.getChildAt(from), target = list.getChildAt(to);
		touch(list, MotionEvent.ACTION_DOWN, 10, row.getTop() + row.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(list, MotionEvent.ACTION_MOVE, 10, target.getTop() + target.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_UP, 10, target.getTop() + target.getHeight() / 2f);
		AppDriver.settle();
	}

	private static void touch(ListView list, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Opens the field editor the main screen started. */
	static NSWalletFieldEdit editor(ActivityController<NSWalletMainScreen> main) {
		main.pause();
		return open(NSWalletFieldEdit.class).get();
	}

	/** Picks the label with the given code in the editor's spinner. */
	static void pick(NSWalletFieldEdit edit, String code) {
		((Spinner) edit.findViewById(R.id.spinnerFieldType)).setSelection(edit.fieldTypeAdapter.indexOfType(WalletStore.getInstance().getLabel(code)));
		AppDriver.settle();
	}

	static EditText input(NSWalletFieldEdit edit) {
		return edit.findViewById(edit.fieldType.equals("mail") ? R.id.editFieldMail : R.id.editFieldStandard);
	}

	static void back(ActivityController<NSWalletMainScreen> main) {
		main.resume();
		AppDriver.settle();
	}

	/** Taps Save in the editor and returns to the main screen. */
	static void save(ActivityController<NSWalletMainScreen> main, NSWalletFieldEdit edit) {
		edit.findViewById(R.id.buttonSave).performClick();
		back(main);
	}

	/** Adds a field through the editor: New, the label picked, the value typed, Save. */
	static void addField(ActivityController<NSWalletMainScreen> main, String code, String value) {
		shadowOf(main.get()).clickMenuItem(R.id.itemNew);
		NSWalletFieldEdit edit = editor(main);
		pick(edit, code);
		input(edit).setText(value);
		save(main, edit);
	}
}
