package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
	public void manualBackupWithACommentIsListed() {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		shadowOf(restore).clickMenuItem(R.id.itemQuickBackup);
		BackupSteps.<EditText>view(R.id.editTextBackupComment).setText("before trip");
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(restore.getString(R.string.nsw_backup_done), BackupSteps.message());
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		List<String> rows = AppDriver.rows(list(restore));
		assertTrue(rows.toString(), rows.get(0).contains("before trip"));
		assertTrue(manualZip().getName(), manualZip().getName().matches("nswb-\\d{8}-\\d{6}-manual\\.zip"));
	}

	@Test
	public void aMissingBackupFolderIsReplacedThroughTheFolderChooser() {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		File card = BackupSteps.backupDir().getParentFile();
		AppInstance.getDefaultPreferences().edit().putString("backup_path", card + "/gone").commit();
		Ac_Restore restore = BackupSteps.openBackups(main);
		new File(card, "gone").delete();
		shadowOf(restore).clickMenuItem(R.id.itemQuickBackup);
		assertTrue(BackupSteps.message(), BackupSteps.message().contains(card + "/gone"));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		NSAlertDialog chooser = AppDriver.follow(NSAlertDialog.class);
		chooser.onUp(null);
		chooser.onUp(null);
		assertEquals(restore.getString(R.string.nsw_my_storages), text(chooser, R.id.TextViewPath));
		assertFalse(chooser.findViewById(R.id.buttonSelelctFolder).isEnabled());
		BackupSteps.tap(chooser.folderList, card.getPath());
		assertFalse(chooser.findViewById(R.id.buttonSelelctFolder).isEnabled());
		chooser.onCreateFolder(null);
		BackupSteps.<EditText>view(R.id.editTextFolder).setText("safe");
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		BackupSteps.tap(chooser.folderList, "safe");
		chooser.findViewById(R.id.buttonSelelctFolder).performClick();
		BackupSteps.giveBack(restore, chooser);
		assertEquals(card + "/safe", BackupManager.getBackupPath());
		assertEquals(card + "/safe", text(restore, R.id.textViewPath));
		BackupSteps.backUp(restore, "safe one");
		assertEquals(1, new File(card, "safe").list().length);

		restore.findViewById(R.id.textViewPath).performClick();
		chooser = AppDriver.follow(NSAlertDialog.class);
		assertEquals(card + "/safe", text(chooser, R.id.TextViewPath));
	}

	@Test
	public void theFilterShowsManualOrAutomaticBackups() {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, "by hand");
		assertEquals(2, list(restore).getCount());
		filter(restore, 1);
		List<String> rows = AppDriver.rows(list(restore));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("by hand"));
		filter(restore, 2);
		rows = AppDriver.rows(list(restore));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains(restore.getString(R.string.nsw_autobackup)));
		filter(restore, 0);
		assertEquals(2, list(restore).getCount());
	}

	@Test
	public void theRowMenuSharesAndDeletesABackup() {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, "to share");
		String row = AppDriver.rows(list(restore)).get(0);
		File zip = manualZip();
		rowMenu(restore, row, R.id.menu3Backups);
		Intent chooser = shadowOf(restore.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("application/zip", share.getType());
		assertEquals(Uri.fromFile(zip), share.getParcelableExtra(Intent.EXTRA_STREAM));

		rowMenu(restore, row, R.id.menu1Backups);
		assertTrue(BackupSteps.message(), BackupSteps.message().startsWith(restore.getString(R.string.nsw_delete_backup_file)));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(zip.exists());
		assertFalse(AppDriver.rows(list(restore)).contains(row));
	}

	@Test
	public void swipingARowLeftAsksToDeleteIt() {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, "to swipe");
		ListView list = list(restore);
		swipe(list, 0, -list.getWidth() / 2f);
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		File zip = manualZip();
		swipe(list, 0, -list.getWidth() / 2f);
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(zip.exists());
		assertEquals(1, list.getCount());
	}

	private static ListView list(Ac_Restore restore) {
		return restore.findViewById(R.id.listViewBackups);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The one manual backup in the backup folder. */
	private static File manualZip() {
		for (File zip : BackupSteps.backupDir().listFiles())
			if (zip.getName().endsWith("-manual.zip"))
				return zip;
		throw new AssertionError("no manual backup");
	}

	private static void filter(Ac_Restore restore, int choice) {
		shadowOf(restore).clickMenuItem(R.id.itemFilter);
		shadowOf(BackupSteps.dialog()).clickOnItem(choice);
		AppDriver.settle();
	}

	private static void rowMenu(Ac_Restore restore, String row, int option) {
		BackupSteps.tap(list(restore), row);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.backup_block).getVisibility());
		menu.findViewById(option).performClick();
		AppDriver.settle();
	}

	private static void swipe(ListView list, int position, float dx) {
		View row = list.getChildAt(position);
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
		AppDriver.settle();
	}
}
