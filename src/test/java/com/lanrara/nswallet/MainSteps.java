/*
 * Gathers the steps the main-screen tests share: finding rows, tapping, swiping, opening menus and
 * reading or answering the latest dialogs. Most actions end with AppDriver.settle(), so the dialog
 * or activity they trigger is already there when the next step reads it through alert() or
 * ShadowDialog.getLatestDialog(). stored() and entry() read the WalletStore's open folder
 * directly, so tests can compare it with what the list shows.
 */
package com.lanrara.nswallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Steps on the main screen for the Main*Test classes: rows, taps, swipes, menus, dialogs. */
final class MainSteps {

	/** First start from the launcher, once the first-start form is up: creates the wallet and opens the main screen. */
	static NSWalletMainScreen open() {
		return AppDriver.createWallet("pw");
	}

	static ListView list(NSWalletMainScreen main) {
		return main.findViewById(R.id.listViewMain);
	}

	static List<String> rows(NSWalletMainScreen main) {
		return AppDriver.rows(list(main));
	}

	static View row(NSWalletMainScreen main, String text) {
		return row(list(main), text);
	}

	/**
	 * Takes the first row whose text starts with text, so an earlier row named Read me 2 would win
	 * over Read me. It then idles the looper and lays the list out at 480 by 800 pixels so child
	 * views exist, and turns the adapter position into a child index by subtracting the first
	 * visible position. A missing row fails with the rows found.
	 */
	static View row(ListView list, String text) {
		List<String> rows = AppDriver.rows(list);
		for (int pos = 0; pos < rows.size(); pos++)
			if (rows.get(pos).startsWith(text)) {
				shadowOf(Looper.getMainLooper()).idle();
				list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 480, 800);
				return list.getChildAt(pos - list.getFirstVisiblePosition());
			}
		throw new AssertionError(text + " not in " + rows);
	}

	static void tap(NSWalletMainScreen main, String text) {
		ListView list = list(main);
		// getPositionForView maps the found row back to its adapter position for performItemClick.
		int pos = list.getPositionForView(row(main, text));
		list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
		AppDriver.settle();
	}

	static Dialog menuFor(NSWalletMainScreen main, String text) {
		click(row(main, text).findViewById(R.id.imageViewContextItem));
		return ShadowDialog.getLatestDialog();
	}

	static Dialog headerMenu(NSWalletMainScreen main) {
		click(main.findViewById(R.id.imageViewHeaderSettings));
		return ShadowDialog.getLatestDialog();
	}

	static void click(View view) {
		view.performClick();
		AppDriver.settle();
	}

	static void choose(Dialog dialog, int id) {
		click(dialog.findViewById(id));
	}

	static void option(NSWalletMainScreen main, int id) {
		shadowOf(main).clickMenuItem(id);
		AppDriver.settle();
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static void press(AlertDialog dialog, int button) {
		click(dialog.getButton(button));
	}

	static void type(Dialog dialog, String text) {
		find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
	}

	/**
	 * Depth-first search returning the view itself or its first matching descendant, or null when
	 * none matches.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Leaves the screen for one of its own children and comes back to it. */
	static void comeBack(NSWalletMainScreen main) {
		Instrumentation app = ActivityThread.currentActivityThread().getInstrumentation();
		app.callActivityOnPause(main);
		app.callActivityOnResume(main);
		AppDriver.settle();
	}

	static View swipe(NSWalletMainScreen main, String text, boolean left) {
		return swipe(list(main), text, left);
	}

	static View swipe(ListView list, String text, boolean left) {
		View row = row(list, text);
		// Swipes across the row's middle from 90% to 10% of the list width for left and the
		// reverse for right; with width 480 a left swipe passes 432, 240, 48. All events share the
		// down time t.
		float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
		float from = left ? w * 0.9f : w * 0.1f, to = left ? w * 0.1f : w * 0.9f;
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, from, y);
		touch(list, t, MotionEvent.ACTION_MOVE, (from + to) / 2, y);
		touch(list, t, MotionEvent.ACTION_MOVE, to, y);
		touch(list, t, MotionEvent.ACTION_UP, to, y);
		AppDriver.settle();
		return row;
	}

	private static void touch(ListView list, long t, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The names of the entries the store holds in the open folder. */
	static List<String> stored() {
		List<String> names = new ArrayList<>();
		for (Object entry : WalletStore.getInstance().listAll())
			names.add(((WalletItem) entry).name);
		return names;
	}

	/**
	 * First entry of the open folder whose name equals name exactly, or null.
	 */
	static WalletItem entry(String name) {
		for (Object entry : WalletStore.getInstance().listAll())
			if (((WalletItem) entry).name.equals(name))
				return (WalletItem) entry;
		return null;
	}
}
