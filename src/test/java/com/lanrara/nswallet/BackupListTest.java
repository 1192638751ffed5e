/*
 * Robolectric tests that drive the Backups screen (Ac_Restore) through its menu, dialogs and list,
 * and check the zip files these actions leave in the backup folder. Each test uses
 * BackupSteps.wallet to create a wallet and log in again, then opens the screen from the main
 * menu. Dialogs are found as the latest alert dialog and answered by their buttons.
 * AppDriver.settle runs after each action, so queued work finishes before the asserts read the
 * list. The private helpers at the end locate the list, read view text, choose a filter entry,
 * open a row's menu and fake a swipe.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackupListTest {

	@Test
	public void aManualBackupWithACommentIsListed() {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		// Quick backup opens a dialog with a comment field; its positive button makes the backup,
		// and a second dialog then reports the result.
		shadowOf(restore).clickMenuItem(R.id.itemQuickBackup);
		((EditText) BackupSteps.dialog().findViewById(R.id.editTextBackupComment)).setText("Tax");
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(restore.getString(R.string.nsw_backup_done), BackupSteps.message());
		// Closing the result dialog returns to the list, where row 0 is the backup just made and
		// shows its comment.
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(AppDriver.rows(list(restore)).get(0).contains("Tax"));
		// Manual backups are named with a date and time stamp, for example
		// nswb-20240305-071509-manual.zip.
		assertTrue(BackupSteps.zips("manual")[0].getName().matches("nswb-\\d{8}-\\d{6}-manual\\.zip"));
	}

	@Test
	public void aMissingBackupFolderIsReplacedInTheFolderChooser() {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		// The card is the parent of the backup folder; the preference is pointed at a sibling
		// folder, gone, inside it.
		String card = BackupSteps.backupDir().getParent();
		AppInstance.getDefaultPreferences().edit().putString("backup_path", card + "/gone").commit();
		Ac_Restore restore = BackupSteps.openBackups(main);
		// The folder is deleted only after the screen has opened, so the backup itself finds it
		// missing and quotes the path in its message.
		new File(card, "gone").delete();
		shadowOf(restore).clickMenuItem(R.id.itemQuickBackup);
		assertTrue(BackupSteps.message(), BackupSteps.message().contains("'" + card + "/gone'"));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		NSAlertDialog chooser = AppDriver.follow(NSAlertDialog.class);
		// Two steps up reach the top level, titled nsw_my_storages, where the create-folder button
		// is disabled.
		chooser.onUp(null);
		chooser.onUp(null);
		assertEquals(restore.getString(R.string.nsw_my_storages), text(chooser, R.id.TextViewPath));
		assertFalse(chooser.findViewById(R.id.ButtonCreateFolder).isEnabled());
		BackupSteps.tap(chooser.folderList, card);
		// Select stays disabled on the card itself, so the test creates the folder safe there,
		// enters it and selects it.
		assertFalse(chooser.findViewById(R.id.buttonSelelctFolder).isEnabled());
		chooser.onCreateFolder(null);
		((EditText) BackupSteps.dialog().findViewById(R.id.editTextFolder)).setText("safe");
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		BackupSteps.tap(chooser.folderList, "safe");
		chooser.findViewById(R.id.buttonSelelctFolder).performClick();
		// The chooser's result is handed back to the Backups screen, which then shows the new
		// path.
		BackupSteps.giveBack(restore, chooser);
		assertEquals(card + "/safe", text(restore, R.id.textViewPath));
		BackupSteps.backUp(restore, "safe");
		// The only file in safe is the backup just made.
		assertEquals(1, new File(card, "safe").list().length);

		// Tapping the path reopens the chooser at the folder that was saved.
		restore.findViewById(R.id.textViewPath).performClick();
		assertEquals(card + "/safe", text(AppDriver.follow(NSAlertDialog.class), R.id.TextViewPath));
	}

	@Test
	public void theFilterShowsManualOrAutomaticBackups() {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		// The second log-in in wallet() made one automatic backup, so together with this manual
		// one the list holds two rows.
		BackupSteps.backUp(restore, "by hand");
		// Choice 1 keeps manual backups, 2 keeps automatic ones (shown with the nsw_autobackup
		// comment), 0 shows both.
		filter(restore, 1);
		List<String> rows = AppDriver.rows(list(restore));
		assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("by hand"));
		filter(restore, 2);
		rows = AppDriver.rows(list(restore));
		assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains(restore.getString(R.string.nsw_autobackup)));
		filter(restore, 0);
		assertEquals(2, list(restore).getCount());
	}

	@Test
	public void theRowMenuSharesAndDeletesABackup() {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, "to share");
		File zip = BackupSteps.zips("manual")[0];
		// The third option shares the zip; the started intent carries the send intent in
		// EXTRA_INTENT, as a chooser intent does.
		rowMenu(restore, R.id.menu3Backups);
		Intent share = shadowOf(restore.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("application/zip", share.getType());
		assertEquals(Uri.fromFile(zip), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// The first option deletes after a confirm, leaving only the automatic backup.
		rowMenu(restore, R.id.menu1Backups);
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(zip.exists());
		assertEquals(1, list(restore).getCount());
	}

	@Test
	public void swipingARowLeftAsksToDeleteIt() {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, "to swipe");
		File zip = BackupSteps.zips("manual")[0];
		swipeFirstRow(list(restore));
		// Cancelling the first swipe's confirmation keeps the file.
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(zip.exists());
		swipeFirstRow(list(restore));
		assertTrue(BackupSteps.message(), BackupSteps.message().startsWith(restore.getString(R.string.nsw_delete_backup_file)));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(zip.exists());
		assertEquals(1, list(restore).getCount());
	}

	private static ListView list(Ac_Restore restore) {
		return restore.findViewById(R.id.listViewBackups);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the filter menu's list dialog and clicks the entry at index choice.
	 */
	private static void filter(Ac_Restore restore, int choice) {
		shadowOf(restore).clickMenuItem(R.id.itemFilter);
		shadowOf(BackupSteps.dialog()).clickOnItem(choice);
		AppDriver.settle();
	}

	/** Taps the newest backup and one option of its menu. */
	private static void rowMenu(Ac_Restore restore, int option) {
		// The row is tapped by its own text; the menu it opens is the latest dialog.
		BackupSteps.tap(list(restore), AppDriver.rows(list(restore)).get(0));
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		AppDriver.settle();
	}

	/**
	 * Sends DOWN, MOVE, MOVE, UP one millisecond apart while x falls by a quarter of the row width
	 * each step: for a 400-pixel row, 200, 100, 0 and -100.
	 */
	private static void swipeFirstRow(ListView list) {
		View row = list.getChildAt(0);
		float x = row.getWidth() / 2f, y = row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x - i * x / 2, y, 0));
		AppDriver.settle();
	}
}
