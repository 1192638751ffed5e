package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanrara.nswallet.icons.IconItem;
import com.lanrara.nswallet.icons.IconSetManager;
import com.lanrara.nswallet.icons.NSWalletIconList;
import com.lanrara.nswallet.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IconActionsTest {

	@Test
	public void customIconIsRenamedFromItsActionsAndDeletedBySwipe() throws Exception {
		NSWalletMainScreen main = CsvIconsSteps.newWallet();
		IconItem badge = new IconItem();
		badge.name = "icon_badge";
		badge.size = 0;
		badge.path = "custom";
		badge.attributes.put("en", "Badge");
		IconSetManager.addIconToFile(badge);
		File png = CsvIconsSteps.png(new File(IconSetManager.getIconDirectory(), "icon_badge.png"), 96, 96);
		NSWalletIconList icons = IconListTest.openIconList(main);
		ListView list = icons.findViewById(R.id.listViewIcons);
		assertEquals(View.GONE, CsvIconsSteps.row(list, "Home").findViewById(R.id.imageViewContext).getVisibility());

		CsvIconsSteps.row(list, "Badge").findViewById(R.id.imageViewContext).performClick();
		Dialog actions = ShadowDialog.getLatestDialog();
		assertEquals("Badge", AppDriver.text(actions.findViewById(R.id.textViewHeaderBlock)));
		CsvIconsSteps.tap(actions.getWindow().getDecorView(), "Rename");
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		CsvIconsSteps.edit(rename.findViewById(android.R.id.custom)).setText("Bank badge");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertEquals("Bank badge", IconCustomTest.find("icon_badge").attributes.get("en"));

		CsvIconsSteps.row(list, "Bank badge").findViewById(R.id.imageViewContext).performClick();
		CsvIconsSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.settle();
		assertTrue(png.exists());

		swipeLeft(list, CsvIconsSteps.row(list, "Bank badge"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(icons.getString(R.string.nsw_icon_delete), org.robolectric.Shadows.shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertNull(IconCustomTest.find("icon_badge"));
		assertFalse(png.exists());
		assertFalse(AppDriver.rows(list).contains("Bank badge"));
	}

	private static void swipeLeft(ListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		float x = row.getWidth() * 0.8f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 6; step++)
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x - step * row.getWidth() / 10f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x - 0.6f * row.getWidth(), y, 0));
		AppDriver.settle();
	}
}
