/*
 * Robolectric tests of cloud backups in the cloud edition. Each manual backup is uploaded to the
 * linked cloud's Backups folder, and a copy goes to its Sync folder. The cloud tab of the Backups
 * screen lists, filters, restores, downloads and deletes those files; without a cloud, the tab
 * opens the settings. The cloud's folders are read and written as local files returned by
 * CloudSteps.standIn, such as Dropbox/Backups/, so tests seed them and check uploads directly.
 * Uploads, downloads and restores finish later, so tests poll with AppDriver.waitFor rather than
 * asserting right after a click.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudBackupCloudEditionTest {

	@Before
	public void freshStart() throws Exception {
		// Each test starts from CloudSteps.freshStart.
		CloudSteps.freshStart();
	}

	@Test
	public void eachBackupIsUploadedToDropboxAndTheLoginPanelShowsTheUpload() throws Exception {
		// The list's context is the Ac_Restore screen that cloudTab opened.
		Ac_Restore restore = (Ac_Restore) cloudTab(linkedWallet()).getContext();
		File first = backUp(restore, "Dropbox/");
		// Backup names are stamped to the second, so waiting a second keeps the two names apart.
		Thread.sleep(1000);
		File second = backUp(restore, "Dropbox/");
		// Backups keeps every upload, but Sync holds only the latest one, the second.
		assertArrayEquals(bytes(first), bytes(CloudSteps.standIn("Dropbox/Backups/" + first.getName())));
		assertArrayEquals(bytes(second), bytes(syncFile("Dropbox/")));

		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		AppDriver.waitFor("the cloud panel", () -> login.findViewById(R.id.linearCloudSet).getVisibility() == View.VISIBLE);
		ImageView icon = login.findViewById(R.id.imageViewActiveCloud);
		assertEquals(R.drawable.dropbox_active, shadowOf(icon.getDrawable()).getCreatedFromResId());
		String uploaded = ((TextView) login.findViewById(R.id.textViewLastBackupUploadDate)).getText().toString();
		// For example Uploaded: March 05, 2024 07:15.
		assertTrue(uploaded, uploaded.matches("Uploaded: \\w+ \\d\\d, \\d{4} \\d\\d:\\d\\d"));
	}

	@Test
	public void eachBackupIsUploadedToGoogleDriveAndListedInItsTab() throws Exception {
		CloudSteps.createWallet("pw");
		NSWalletMainScreen main = AppDriver.logIn("pw");
		// Linking Google Drive puts uploads under GoogleDrive/NS Wallet/ rather than Dropbox/.
		CloudSteps.tap(CloudSteps.cloudSettings().findViewById(android.R.id.list), "Link to Google Drive");
		File backup = backUp((Ac_Restore) cloudTab(main).getContext(), "GoogleDrive/NS Wallet/");
		File uploaded = CloudSteps.standIn("GoogleDrive/NS Wallet/Backups/" + backup.getName());
		assertArrayEquals(bytes(backup), bytes(uploaded));
		assertArrayEquals(bytes(backup), bytes(syncFile("GoogleDrive/NS Wallet/")));
		// The tab lists only the uploaded backup; the log-in backup made before linking is not in
		// the cloud.
		assertEquals(Arrays.asList(row(uploaded)), AppDriver.rows(cloudTab(main)));
	}

	@Test
	public void theCloudTabListsBackupsNewestFirstAndFiltersThem() throws Exception {
		// Ages in minutes: renamed 3, auto 2, manual 1, notes 0. Newest first gives manual, auto,
		// renamed; notes.txt is left out.
		File auto = put("nswb-20240301-100000-auto.zip", "a", 2);
		File manual = put("nswb-20240101-100000-manual.zip", "m", 1);
		put("notes.txt", "n", 0);
		File renamed = put("nswb-copy of my wallet.zip", "r", 3);
		// A name that does not parse is listed as the file name and its size, here 1 byte.
		String renamedRow = renamed.getName() + " " + BackupManager.formatSize(1);
		ListView list = cloudTab(linkedWallet());
		assertEquals(Arrays.asList(row(manual), row(auto), renamedRow), AppDriver.rows(list));
		filter((Ac_Restore) list.getContext(), 1);
		assertEquals(Arrays.asList(row(manual)), AppDriver.rows(list));
		filter((Ac_Restore) list.getContext(), 2);
		// Filter 2 keeps the automatic backup and the renamed file.
		assertEquals(Arrays.asList(row(auto), renamedRow), AppDriver.rows(list));
	}

	@Test
	public void restoringACloudBackupBringsItsWalletBack() throws Exception {
		NSWalletMainScreen main = linkedWallet();
		// The only local file is the log-in backup, copied to Dropbox before Banking is renamed,
		// so a restore must bring Banking back.
		File local = new File(BackupManager.getBackupPath()).listFiles()[0];
		Files.copy(local.toPath(), CloudSteps.standIn("Dropbox/Backups/" + local.getName()).toPath());
		ListView list = cloudTab(main);
		CloudSteps.renameFolder("Banking", "Renamed");

		// The second row option restores; after confirming, the result dialog's message is the
		// file name, and closing it starts the login.
		menu(list, 0).findViewById(R.id.menu2Backups).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("the restore", () -> local.getName().equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.settle();
		assertNotNull("closing the result goes back to the login", AppDriver.started(NSWalletLogin.class));
		assertTrue(CloudSteps.folders(AppDriver.logIn("pw")).containsAll(Arrays.asList("Banking", "Internet")));
	}

	@Test
	public void downloadingACloudBackupCopiesItToTheBackupFolderAskingBeforeReplacing() throws Exception {
		// The content cloud copy is 10 bytes, so a local length of 10 shows the download is done.
		put("nswb-20240101-100000-manual.zip", "cloud copy", 0);
		ListView list = cloudTab(linkedWallet());
		File local = new File(BackupManager.getBackupPath(), "nswb-20240101-100000-manual.zip");
		Dialog menu = menu(list, 0);
		assertEquals("Download", ((TextView) menu.findViewById(R.id.TextViewBackups3)).getText().toString());
		menu.findViewById(R.id.menu3Backups).performClick();
		AppDriver.waitFor("the download", () -> local.length() == 10);
		// The local file is changed to local (5 bytes), so the next download must ask before
		// replacing it and then restore the 10 bytes.
		Files.write(local.toPath(), "local".getBytes());

		menu(list, 0).findViewById(R.id.menu3Backups).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The file nswb-20240101-100000-manual.zip already exists. Replace it?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("the new copy", () -> local.length() == 10);
		assertEquals("cloud copy", new String(bytes(local)));

		// With the cloud file gone, the download fails, closes its progress dialog and leaves the
		// local copy as it was.
		CloudSteps.standIn("Dropbox/Backups/" + local.getName()).delete();
		menu(list, 0).findViewById(R.id.menu3Backups).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("the failed download to close its dialog",
				() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("cloud copy", new String(bytes(local)));
	}

	@Test
	public void deletingACloudBackupAsksWithItsTitleAndRemovesIt() throws Exception {
		// old is 2 minutes old and recent 1, so newest first puts old at position 1.
		File old = put("nswb-20240101-100000-manual.zip", "old", 2);
		File recent = put("nswb-20240301-100000-manual.zip", "new", 1);
		ListView list = cloudTab(linkedWallet());
		menu(list, 1).findViewById(R.id.menu1Backups).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The question quotes the first part that parseBackupName gives for the file.
		assertEquals("Delete the backup file?\n'" + BackupManager.parseBackupName(old.getName())[0] + "'", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting reloads the list; the test waits until one row is left.
		AppDriver.waitFor("the new listing", () -> list.getAdapter().getCount() == 1);
		assertFalse(old.exists());
		assertEquals(Arrays.asList(row(recent)), AppDriver.rows(list));
	}

	@Test
	public void withoutACloudTheBackupsCloudTabOpensTheCloudSettings() {
		shadowOf(CloudSteps.createWallet("pw")).clickMenuItem(R.id.itemBackupRestore);
		((TabHost) AppDriver.follow(Ac_Restore.class).findViewById(R.id.tabHost)).setCurrentTab(1);
		ListView cloud = AppDriver.follow(Ac_Preference.class).findViewById(android.R.id.list);
		CloudSteps.assertShows(cloud, "Link to Dropbox Not configured");
	}

	/** A wallet's first start and a log-in (which backs it up after the install), then Dropbox is linked. */
	private static NSWalletMainScreen linkedWallet() {
		CloudSteps.createWallet("pw");
		NSWalletMainScreen main = AppDriver.logIn("pw");
		Ac_Preference settings = CloudSteps.cloudSettings();
		CloudSteps.linkDropbox(settings, settings.findViewById(android.R.id.list));
		return main;
	}

	/** Opens the Backups screen from the main screen: it shows the cloud tab. */
	private static ListView cloudTab(NSWalletMainScreen main) {
		shadowOf(main).clickMenuItem(R.id.itemBackupRestore);
		return AppDriver.follow(Ac_Restore.class).findViewById(R.id.listViewBackups);
	}

	/** A manual backup from the Backups screen's menu; waits until the cloud holds it and its sync copy. */
	private static File backUp(Ac_Restore restore, String cloud) {
		shadowOf(restore).clickMenuItem(R.id.itemQuickBackup);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextBackupComment)).setText("note");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		// Names share the nswb-date-time pattern, so the greatest name is the latest:
		// nswb-20240301-… beats nswb-20240101-….
		File newest = null;
		for (File f : new File(BackupManager.getBackupPath()).listFiles())
			if (f.getName().endsWith("-manual.zip") && (newest == null || f.getName().compareTo(newest.getName()) > 0))
				newest = f;
		File backup = newest;
		File sync = CloudSteps.standIn(cloud + "Sync");
		// Done when the cloud's Backups copy matches the local length and Sync holds exactly one
		// file of that length.
		AppDriver.waitFor("the upload", () -> CloudSteps.standIn(cloud + "Backups/" + backup.getName()).length() == backup.length()
				&& sync.list() != null && sync.list().length == 1 && sync.listFiles()[0].length() == backup.length());
		return backup;
	}

	/** The one file in the cloud's Sync folder, named after the time of the last upload. */
	private static File syncFile(String cloud) {
		File[] sync = CloudSteps.standIn(cloud + "Sync").listFiles();
		assertEquals(1, sync.length);
		// For example nswallet-sync-2024-03-05-07-15-09.zip.
		assertTrue(sync[0].getName(), sync[0].getName().matches("nswallet-sync-\\d{4}(-\\d\\d){5}\\.zip"));
		return sync[0];
	}

	/** A file in the Dropbox stand-in's Backups folder, modified the given minutes ago. */
	private static File put(String name, String content, int minutesAgo) throws Exception {
		File file = CloudSteps.standIn("Dropbox/Backups/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes());
		// The long literal 60000L makes the product a long.
		file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
		return file;
	}

	private static byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * A row's text joins the two parts parseBackupName gives and the formatted size with spaces.
	 */
	private static String row(File backup) {
		String[] title = BackupManager.parseBackupName(backup.getName());
		return title[0] + " " + title[1] + " " + BackupManager.formatSize(backup.length());
	}

	/**
	 * Clicking a row opens its option menu, which is then the latest dialog.
	 */
	private static Dialog menu(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return ShadowDialog.getLatestDialog();
	}

	private static void filter(Ac_Restore restore, int choice) {
		shadowOf(restore).clickMenuItem(R.id.itemFilter);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		AppDriver.settle();
	}
}
