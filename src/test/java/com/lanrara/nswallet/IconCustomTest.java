/*
 * Robolectric tests of custom icons and icon groups on the icon list. The first test follows a
 * full flow. It starts at New, goes to the cropper and then the in-app file browser, and returns
 * with the picked image. The image is rotated, pinched, panned, reset, then cropped. The result is
 * finally named and filed in a group. Results pass between a started activity and its caller
 * through CsvIconsSteps.giveResult. The other tests add and remove groups with their icons, then
 * rename and delete one custom icon. A local touch helper builds single- and multi-pointer
 * MotionEvents.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrara.nswallet.icons.IconItem;
import com.lanrara.nswallet.icons.IconSetManager;
import com.lanrara.nswallet.icons.NSWalletIconList;
import com.lanrara.nswallet.icons.NSWalletIconPickerCropper;
import com.lanrara.nswallet.icons.NSWalletIconsBrowser;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes Robolectric decode and scale bitmaps for real. The drawable
 * proportion checks and the 96 by 96 size check depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconCustomTest {

	@Test
	public void iconIsCroppedFromAnImageOfTheBrowserAndFiledInTheChosenGroup() throws Exception {
		NSWalletMainScreen main = CsvIconsSteps.newWallet();
		// A 200 by 120 picture is wider than tall, so a quarter rotation shows up as a swap of the
		// drawable's width and height.
		File face = CsvIconsSteps.png(new File(Environment.getExternalStorageDirectory(), "Pictures/face.png"), 200, 120);
		// The group is made with number 12, and the saved icon's size later reads 12, tying the
		// icon to the chosen group.
		CsvIconsSteps.group(12, "Mine");
		NSWalletIconList icons = IconListTest.openIconList(main);
		shadowOf(icons).clickMenuItem(R.id.itemNew);
		// Item 0 of the New dialog starts the cropper. addGroup uses item 1 to make a group.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent crop = AppDriver.started(NSWalletIconPickerCropper.class);
		NSWalletIconPickerCropper cropper = (NSWalletIconPickerCropper) AppDriver.start(crop);

		CsvIconsSteps.tap(cropper, "Choose image");
		// Item 1 of the image source dialog opens the in-app file browser.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent browse = AppDriver.started(NSWalletIconsBrowser.class);
		NSWalletIconsBrowser browser = (NSWalletIconsBrowser) AppDriver.start(browse);
		ListView files = browser.findViewById(R.id.listViewFilesIcons);
		CsvIconsSteps.tapRow(files, Environment.getExternalStorageDirectory().getPath());
		CsvIconsSteps.tapRow(files, "Pictures");
		// Tapping the view showing the Pictures path climbs one level, as the path check after it
		// shows. Pictures is then entered a second time.
		CsvIconsSteps.tap(browser, face.getParent());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), AppDriver.text(browser.findViewById(R.id.TextViewPathIcons)));
		CsvIconsSteps.tapRow(files, "Pictures");
		CsvIconsSteps.tapRow(files, "face.png");
		assertEquals(View.VISIBLE, browser.findViewById(R.id.imageViewImagePreview).getVisibility());
		CsvIconsSteps.tap(browser, "Select");
		// The browser returns the chosen file as a file URI in its result data.
		assertEquals(Uri.fromFile(face), shadowOf(browser).getResultIntent().getData());
		CsvIconsSteps.giveResult(cropper, browse, browser);

		ImageView image = cropper.findViewById(R.id.imageViewCrop);
		assertTrue(image.getDrawable().getIntrinsicWidth() > image.getDrawable().getIntrinsicHeight());
		CsvIconsSteps.tap(cropper, "Rotate left");
		assertTrue(image.getDrawable().getIntrinsicWidth() < image.getDrawable().getIntrinsicHeight());
		// Begins a pinch: one finger at (100,100), then a second at (150,150). The second finger's
		// pointer index 1 is packed into the action bits.
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 150);
		// Moving the second finger to (400,400) widens the finger gap from about 70.7 to about
		// 424.3, which zooms the image.
		touch(image, MotionEvent.ACTION_MOVE, 100, 100, 400, 400);
		float[] zoom = new float[9], again = new float[9];
		image.getImageMatrix().getValues(zoom);
		// Repeating the identical move must leave the scale unchanged, so zoom follows the finger
		// distance rather than counting events.
		touch(image, MotionEvent.ACTION_MOVE, 100, 100, 400, 400);
		image.getImageMatrix().getValues(again);
		assertEquals(zoom[Matrix.MSCALE_X], again[Matrix.MSCALE_X], 0.001f);
		// Lifting the second finger ends the pinch. The single-finger move that follows pans the
		// image, shown by a non-zero scrollX.
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 400, 400);
		touch(image, MotionEvent.ACTION_MOVE, 60, 80);
		assertNotEquals(0, image.getScrollX());
		CsvIconsSteps.tap(cropper, "Reset");
		assertEquals(0, image.getScrollX());
		CsvIconsSteps.tap(cropper, "Crop and save");
		File icon = new File(shadowOf(cropper).getResultIntent().getStringExtra("path"));
		Bitmap cropped = BitmapFactory.decodeStream(new FileInputStream(icon));
		// Crop and save writes a PNG whose path comes back in the "path" extra, always 96 by 96
		// whatever the source size.
		assertEquals(96, cropped.getWidth());
		assertEquals(96, cropped.getHeight());

		CsvIconsSteps.giveResult(icons, crop, cropper);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) options.findViewById(R.id.editTextSetIconName)).setText("My face");
		((Spinner) options.findViewById(R.id.spinnerChooseGroup)).setSelection(9);
		options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		// The icon's id is the saved file name without its .png suffix. Its path field is
		// "custom".
		IconItem saved = CsvIconsSteps.icon(icon.getName().replace(".png", ""));
		assertEquals(12, saved.size);
		assertEquals("custom", saved.path);
		assertEquals("My face", saved.attributes.get("en"));
		List<String> rows = AppDriver.rows(icons.findViewById(R.id.listViewIcons));
		// The new icon is listed directly under the row of the "Mine" group it was filed in.
		assertEquals(rows.indexOf("Mine") + 1, rows.indexOf("My face"));
	}

	@Test
	public void groupsAreAddedAndThenRemovedWithTheirIcons() throws Exception {
		NSWalletIconList icons = IconListTest.openIconList(CsvIconsSteps.newWallet());
		File png = CsvIconsSteps.icon("icon_badge", 10, "Badge");
		addGroup(icons, "Work");
		addGroup(icons, "Home");
		List<String> rows = AppDriver.rows(icons.findViewById(R.id.listViewIcons));
		// The two new groups and the custom Badge icon end the list, in that order.
		assertEquals(rows.subList(rows.size() - 3, rows.size()), Arrays.asList("Work", "Home", "Badge"));
		// Two added groups bring the count to 11. After removing two, the count drops back to 9.
		assertEquals(11, IconSetManager.loadIconGroups().size());

		assertTrue(CsvIconsSteps.menu(icons).findItem(R.id.itemRemove) != null);
		shadowOf(icons).clickMenuItem(R.id.itemRemove);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Ticks the first two entries of the group choice, then confirms both the choice and the
		// following alert.
		shadowOf(choose).clickOnItem(0);
		shadowOf(choose).clickOnItem(1);
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertEquals(9, IconSetManager.loadIconGroups().size());
		assertFalse(png.exists());
		// Once the groups are removed, Badge's file is gone and 130 rows remain in the list.
		assertEquals(130, AppDriver.rows(icons.findViewById(R.id.listViewIcons)).size());
		// The remove item shows in the menu only while removable groups exist.
		assertTrue(CsvIconsSteps.menu(icons).findItem(R.id.itemRemove) == null);
	}

	@Test
	public void customIconIsRenamedFromItsActionsAndDeletedBySwipe() throws Exception {
		NSWalletMainScreen main = CsvIconsSteps.newWallet();
		File png = CsvIconsSteps.icon("icon_badge", 0, "Badge");
		NSWalletIconList icons = IconListTest.openIconList(main);
		ListView list = icons.findViewById(R.id.listViewIcons);
		// A built-in icon row keeps its options icon hidden. Only the custom Badge row shows one.
		assertEquals(View.GONE, CsvIconsSteps.row(list, "Home").findViewById(R.id.imageViewContext).getVisibility());

		CsvIconsSteps.row(list, "Badge").findViewById(R.id.imageViewContext).performClick();
		Dialog actions = ShadowDialog.getLatestDialog();
		assertEquals("Badge", AppDriver.text(actions.findViewById(R.id.textViewHeaderBlock)));
		CsvIconsSteps.tap(actions.getWindow().getDecorView(), "Rename");
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		CsvIconsSteps.edit(rename.findViewById(android.R.id.custom)).setText("Bank badge");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertEquals("Bank badge", CsvIconsSteps.icon("icon_badge").attributes.get("en"));

		CsvIconsSteps.row(list, "Bank badge").findViewById(R.id.imageViewContext).performClick();
		CsvIconsSteps.choose("Delete");
		// Declining the delete confirmation leaves the icon file in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.settle();
		assertTrue(png.exists());

		swipeLeft(list, CsvIconsSteps.row(list, "Bank badge"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Swiping the row leftwards asks for the same confirmation message as a delete.
		assertEquals(icons.getString(R.string.nsw_icon_delete), shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertNull(CsvIconsSteps.icon("icon_badge"));
		assertFalse(png.exists());
		assertFalse(AppDriver.rows(list).contains("Bank badge"));
	}

	/**
	 * Example for a 500 px row: down at 490, moves to 390, 290 and 190, then up at about 166.7, a
	 * drag of over half the row width to the left.
	 */
	private static void swipeLeft(ListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y);
		for (int step = 1; step <= 3; step++)
			touch(list, MotionEvent.ACTION_MOVE, row.getWidth() - 10 - step * row.getWidth() / 5f, y);
		touch(list, MotionEvent.ACTION_UP, row.getWidth() / 3f, y);
	}

	private static void addGroup(NSWalletIconList icons, String name) {
		shadowOf(icons).clickMenuItem(R.id.itemNew);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CsvIconsSteps.edit(dialog.findViewById(android.R.id.custom)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
	}

	/**
	 * xy is read as flat x,y pairs, one pointer per pair, with the pointer id equal to its index.
	 * An odd trailing value is dropped by the integer halving.
	 */
	private static void touch(View view, int action, float... xy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Both times are 0, precision is 1 by 1, and meta state, buttons, device, edge flags,
		// source and flags are all 0. The app settles after each event so the view's reaction is
		// done before the next one.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		AppDriver.settle();
	}
}
