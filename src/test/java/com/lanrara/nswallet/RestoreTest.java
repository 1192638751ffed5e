/*
 * Drives the restore screen through Robolectric: a wallet with password "pw" gets a manual backup
 * with a comment, and only then a folder "Later", so a restore that worked is seen by "Later"
 * being gone and one that failed by it staying. Backups reach the restore path four ways: tapped
 * in the backup list, picked in the file browser from the login menu, opened with a VIEW intent,
 * and offered by the login screen of a fresh install. XML and CSV imports go under a new password.
 * A damaged backup is made by truncating a real one, and a non-backup by writing a zip with one
 * unrelated entry.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.*;

import com.lanrara.nswallet.pro.R;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

	@Test
	public void aListedBackupIsRestoredAfterAQuestionAndABackupOfTheCurrentData() throws Exception {
		Ac_Restore restore = backedUp("good");
		ListView list = restore.findViewById(R.id.listViewBackups);
		// Tapping the first backup row opens a small menu dialog; its menu2Backups item is the one
		// that starts the restore.
		BackupSteps.tap(list, AppDriver.rows(list).get(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.menu2Backups).performClick();
		// The question names the backup by the comment it was made with, in parentheses, so
		// "(good)" ties the question to the backup made above.
		assertTrue(BackupSteps.message(), BackupSteps.message().contains("(good)"));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		// The second answer follows the restore; afterwards the app goes back to the login screen.
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(AppDriver.started(NSWalletLogin.class));
		// Exactly one "restore" zip means the current data was backed up once before it was
		// overwritten.
		assertEquals(1, BackupSteps.zips("restore").length);
		// "Later" was created after the backup, so its absence proves the backed-up data replaced
		// the current data.
		assertFalse(BackupSteps.folders("pw").contains("Later"));
	}

	@Test
	public void aDamagedListedBackupSaysItWasNotRestored() throws Exception {
		Ac_Restore restore = backedUp("cut");
		// Truncated to 300 bytes, the zip still lists and can be picked but cannot be read in
		// full.
		cut(BackupSteps.zips("manual")[0]);
		ListView list = restore.findViewById(R.id.listViewBackups);
		BackupSteps.tap(list, AppDriver.rows(list).get(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.menu2Backups).performClick();
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(restore.getString(R.string.nsw_restore_failed), BackupSteps.message());
		// "Later" still present shows a failed restore leaves the current wallet as it was.
		assertTrue(BackupSteps.folders("pw").contains("Later"));
	}

	@Test
	public void theLoginMenuRestoresABackupPickedInTheFileBrowser() throws Exception {
		backedUp("moved");
		// The backup is moved out of the backup folder, so only the file browser can reach it.
		File elsewhere = new File(BackupSteps.backupDir().getParentFile(), "elsewhere");
		elsewhere.mkdir();
		File zip = new File(elsewhere, BackupSteps.zips("manual")[0].getName());
		Files.move(BackupSteps.zips("manual")[0].toPath(), zip.toPath());
		// A second zip in the same folder gives the browser a file it must refuse.
		notABackup(new File(elsewhere, "photos.zip"));
		Ac_Restore restore = BackupSteps.fromLogin();
		shadowOf(restore).clickMenuItem(R.id.itemRestoreFromBackup);
		NSWalletFileBrowser browser = AppDriver.follow(NSWalletFileBrowser.class);
		// The browser starts elsewhere; tapping the parent path and then "elsewhere" walks into
		// the folder holding both zips.
		BackupSteps.tap(browser.folderList, elsewhere.getParent());
		BackupSteps.tap(browser.folderList, "elsewhere");
		assertEquals(Set.of("photos.zip", zip.getName()), new HashSet<>(AppDriver.rows(browser.folderList)));
		BackupSteps.tap(browser.folderList, "photos.zip");
		// With photos.zip selected, confirming the selection only shows a toast naming the file;
		// the browser stays open for another pick.
		browser.onSelection(null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("photos.zip " + browser.getString(R.string.nsw_is_not_backup_file)));
		BackupSteps.tap(browser.folderList, zip.getName());
		browser.onSelection(null);
		// Hands the browser's result back to the restore screen, which then asks about the picked
		// path.
		BackupSteps.giveBack(restore, browser);
		assertEquals(zip.getPath(), BackupSteps.message());
		// Answering no to the question after the restore finishes the restore screen.
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(restore.isFinishing());
		assertFalse(BackupSteps.folders("pw").contains("Later"));
	}

	@Test
	public void openingABackupWithTheAppRestoresItAndOtherFilesAreTurnedAway() throws Exception {
		backedUp("shared");
		File other = new File(BackupSteps.backupDir(), "photos.zip");
		notABackup(other);
		// Ac_Restore is named in the intent, so the started activity is the restore screen
		// receiving the file Uri.
		Ac_Restore restore = (Ac_Restore) AppDriver.start(openWith(other));
		// A zip without wallet data is refused with the same "is not a backup file" wording the
		// browser's toast uses, here in a dialog.
		assertTrue(BackupSteps.message(), BackupSteps.message().endsWith("photos.zip " + restore.getString(R.string.nsw_is_not_backup_file)));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(restore.isFinishing());
		restore = (Ac_Restore) AppDriver.start(openWith(BackupSteps.zips("manual")[0]));
		// For a real backup, one yes restores it and sends the user to the login screen.
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(restore.isFinishing());
		assertNotNull(AppDriver.started(NSWalletLogin.class));
		assertFalse(BackupSteps.folders("pw").contains("Later"));
	}

	@Test
	public void aFreshInstallOffersTheLatestBackupAndRestoresIt() throws Exception {
		NSWalletLogin login = offered(false);
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(AppDriver.started(NSWalletLogin.class));
		// The default banking folder comes back, although the fresh install deleted the data file
		// before the restore.
		assertTrue(BackupSteps.folders("pw").contains(login.getString(R.string.nsw_banking)));
	}

	@Test
	public void theLoginMenuRestoresFromXmlUnderANewPassword() throws Exception {
		BackupSteps.wallet("pw");
		File xml = BackupSteps.travelXml();
		Ac_Restore restore = BackupSteps.fromLogin();
		shadowOf(restore).clickMenuItem(R.id.itemImportFromXml);
		BackupSteps.pick(restore, xml);
		restore.findViewById(R.id.textViewPath).performClick();
		NSWalletFileBrowser browser = AppDriver.follow(NSWalletFileBrowser.class);
		// Backing out of the browser keeps the path picked before; restoreWith checks that the
		// path field still shows the XML file.
		browser.onBackPressed();
		BackupSteps.giveBack(restore, browser);
		// A confirmation that differs from "new" is turned away with a toast and no result dialog,
		// so restoreWith does not wait here.
		restoreWith(restore, xml, "neww");
		assertEquals(restore.getString(R.string.nsw_pass_confirm_failed), ShadowToast.getTextOfLatestToast());
		restoreWith(restore, xml, "new");
		assertTrue(BackupSteps.message().endsWith(restore.getString(R.string.nsw_xml_restore_msg2)));
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(restore.isFinishing());
		List<String> rows = BackupSteps.folders("new");
		// The import replaces the wallet: the XML's folder is there and the default banking folder
		// is not.
		assertTrue(rows.toString(), rows.contains("Travel") && !rows.contains(restore.getString(R.string.nsw_banking)));
		// The imported record keeps its value, read back under the new password.
		assertEquals("X123", ((CsvRecord) WalletStore.getInstance().getFields("pass0001").get(0)).value);
	}

	@Test
	public void theLoginMenuRestoresFromCsvUnderANewPassword() throws Exception {
		BackupSteps.wallet("pw");
		File csv = BackupSteps.hotelCsv();
		Ac_Restore restore = BackupSteps.fromLogin();
		shadowOf(restore).clickMenuItem(R.id.itemImportFromCsv);
		// The CSV wizard runs in its own screens; the restore screen is resumed afterwards to pick
		// up the chosen file.
		BackupSteps.csvWizard(csv);
		BackupSteps.resume(restore);
		restoreWith(restore, csv, "new");
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(restore.isFinishing());
		List<String> rows = BackupSteps.folders("new");
		assertTrue(rows.toString(), rows.contains("Hotel") && !rows.contains(restore.getString(R.string.nsw_banking)));
	}

	@Test
	public void aDamagedOfferedBackupSaysItWasNotRestored() throws Exception {
		// A truncated backup is offered just like a whole one; only taking the offer shows the
		// failure.
		NSWalletLogin login = offered(true);
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(login.getString(R.string.nsw_restore_failed), BackupSteps.message());
	}

	/** A fresh install (no wallet, no settings) after a manual backup, once the login offers that backup. */
	private static NSWalletLogin offered(boolean damaged) throws Exception {
		// Builds a fresh install in place: a backup exists, but there is no wallet file and no
		// settings.
		backedUp("kept");
		if (damaged)
			cut(BackupSteps.zips("manual")[0]);
		// The open store is closed before its data file is deleted, so the next launch finds no
		// wallet.
		WalletStore.getInstance().close();
		BackupManager.getInternalDataFile().delete();
		AppInstance.getDefaultPreferences().edit().clear().commit();
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		// The offer comes after the login screen looks for backups, so the test waits for a dialog
		// whose message ends with the manual backup's name.
		AppDriver.waitFor("the offer", () -> BackupSteps.dialog() != null && BackupSteps.message().endsWith("-manual.zip?"));
		assertTrue(BackupSteps.message().startsWith(login.getString(R.string.nsw_smart_msg)));
		return login;
	}

	/** Cuts a backup off after its first bytes, as an interrupted copy leaves it. */
	private static void cut(File zip) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(zip, "rw")) {
			// setLength cuts the file to 300 bytes, dropping the rest of the archive and its
			// central directory.
			file.setLength(300);
		}
	}

	/** A wallet with a manual backup and, after it, a new folder Later. */
	private static Ac_Restore backedUp(String comment) throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, comment);
		// Made after the backup, so "Later" is only in the current data and never in the backup.
		WalletStore.getInstance().createFolder("Later");
		return restore;
	}

	/** Types the new password (and "new" as its confirmation) on the restore screen showing the file, and restores. */
	private static void restoreWith(Ac_Restore restore, File file, String confirm) {
		// The path field must already show the file, from a pick or a return from the browser.
		assertEquals(file.getPath(), ((TextView) restore.findViewById(R.id.textViewPath)).getText().toString());
		((EditText) restore.findViewById(R.id.editPassword)).setText("new");
		((EditText) restore.findViewById(R.id.editPassConfirm)).setText(confirm);
		restore.findViewById(R.id.buttonRestore).performClick();
		// Only a matching confirmation starts a restore, so only then is there a result dialog to
		// wait for; its message holds the file's path.
		if (confirm.equals("new"))
			AppDriver.waitFor("the result", () -> BackupSteps.dialog() != null && BackupSteps.message().contains(file.getPath()));
	}

	private static void notABackup(File file) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// One empty entry makes a valid zip that holds no wallet data.
			zip.putNextEntry(new ZipEntry("photo.png"));
		}
	}

	private static Intent openWith(File file) {
		// An explicit ACTION_VIEW intent with a file Uri, as a file manager sends when a user
		// opens a file with the app.
		return new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), RuntimeEnvironment.getApplication(), Ac_Restore.class);
	}
}
