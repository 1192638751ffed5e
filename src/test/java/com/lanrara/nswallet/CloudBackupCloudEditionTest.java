package com.lanrara.nswallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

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
		CloudSteps.freshStart();
	}

	@Test
	public void eachManualBackupIsUploadedAndTheLoginPanelShowsTheUpload() throws Exception {
		CloudSteps.createWallet("pw");
		NSWalletMainScreen main = AppDriver.logIn("pw");
		Ac_Preference settings = CloudSteps.cloudSettings();
		CloudSteps.linkDropbox(settings, settings.findViewById(android.R.id.list));
		shadowOf(main).clickMenuItem(R.id.itemBackupRestore);
		Ac_Restore restore = AppDriver.follow(Ac_Restore.class);
		File first = backUp(restore);
		Thread.sleep(1000);
		File second = backUp(restore);

		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(CloudSteps.standIn("Dropbox/Backups/" + first.getName()).toPath()));
		File[] sync = CloudSteps.standIn("Dropbox/Sync").listFiles();
		assertEquals(1, sync.length);
		assertTrue(sync[0].getName(), sync[0].getName().matches("nswallet-sync-\\d{4}(-\\d\\d){5}\\.zip"));
		assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(sync[0].toPath()));

		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		assertEquals(View.VISIBLE, login.findViewById(R.id.linearCloudSet).getVisibility());
		ImageView icon = login.findViewById(R.id.imageViewActiveCloud);
		assertEquals(R.drawable.dropbox_active, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(((TextView) login.findViewById(R.id.textViewLastBackupUploadDate)).getText().toString().matches("Uploaded: \\w+ \\d\\d, \\d{4} .+"));
	}

	/** A manual backup from the Backups screen's menu; waits until it is uploaded. */
	private static File backUp(Ac_Restore restore) {
		shadowOf(restore).clickMenuItem(R.id.itemQuickBackup);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextBackupComment)).setText("note");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		File[] local = new File(BackupManager.getBackupPath()).listFiles((dir, name) -> name.endsWith("-manual.zip"));
		File newest = local[0];
		for (File f : local)
			if (f.getName().compareTo(newest.getName()) > 0)
				newest = f;
		File uploaded = newest;
		AppDriver.waitFor("the upload", () -> CloudSteps.standIn("Dropbox/Sync").listFiles().length == 1
				&& CloudSteps.standIn("Dropbox/Sync").listFiles()[0].length() == uploaded.length()
				&& CloudSteps.standIn("Dropbox/Backups/" + uploaded.getName()).length() == uploaded.length());
		return newest;
	}

	@Test
	public void theCloudTabListsBackupsNewestFirstAndFiltersThem() throws Exception {
		put("nswb-20240301-100000-auto.zip", "a", 2);
		put("nswb-20240101-100000-manual.zip", "m", 1);
		put("notes.txt", "n", 0);
		ListView list = cloudTab(linkedWallet());
		Ac_Restore restore = (Ac_Restore) list.getContext();
		assertEquals(Arrays.asList(row("nswb-20240101-100000-manual.zip"), row("nswb-20240301-100000-auto.zip")), AppDriver.rows(list));
		filter(restore, 1);
		assertEquals(Arrays.asList(row("nswb-20240101-100000-manual.zip")), AppDriver.rows(list));
		filter(restore, 2);
		assertEquals(Arrays.asList(row("nswb-20240301-100000-auto.zip")), AppDriver.rows(list));
	}

	@Test
	public void restoringACloudBackupBringsItsWalletBack() throws Exception {
		NSWalletMainScreen main = linkedWallet();
		File local = new File(BackupManager.getBackupPath()).listFiles()[0];
		Files.copy(local.toPath(), CloudSteps.standIn("Dropbox/Backups/" + local.getName()).toPath());
		ListView list = cloudTab(main);
		CloudSteps.renameFolder("Banking", "Renamed");

		menu(list, 0).findViewById(R.id.menu2Backups).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("the restore", () -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE) != null
				&& local.getName().equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.settle();
		List<String> rows = CloudSteps.folders(AppDriver.logIn("pw"));
		assertTrue(rows.toString(), rows.contains("Banking") && !rows.contains("Renamed"));
	}

	@Test
	public void downloadingACloudBackupCopiesItToTheBackupFolderAskingBeforeReplacing() throws Exception {
		put("nswb-20240101-100000-manual.zip", "cloud copy", 0);
		ListView list = cloudTab(linkedWallet());
		File local = new File(BackupManager.getBackupPath(), "nswb-20240101-100000-manual.zip");
		Dialog menu = menu(list, 0);
		assertEquals("Download", ((TextView) menu.findViewById(R.id.TextViewBackups3)).getText().toString());
		menu.findViewById(R.id.menu3Backups).performClick();
		AppDriver.waitFor("the download", () -> local.length() == 10);
		Files.write(local.toPath(), "local".getBytes());

		menu(list, 0).findViewById(R.id.menu3Backups).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The file nswb-20240101-100000-manual.zip already exists. Replace it?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("the new copy", () -> local.length() == 10);
		assertEquals("cloud copy", new String(Files.readAllBytes(local.toPath())));
	}

	@Test
	public void deletingACloudBackupAsksWithItsTitleAndRemovesIt() throws Exception {
		put("nswb-20240101-100000-manual.zip", "old", 2);
		put("nswb-20240301-100000-manual.zip", "new", 1);
		ListView list = cloudTab(linkedWallet());
		menu(list, 1).findViewById(R.id.menu1Backups).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the backup file?\n'" + BackupManager.parseBackupName("nswb-20240101-100000-manual.zip")[0] + "'", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("the new listing", () -> list.getAdapter().getCount() == 1);
		assertFalse(CloudSteps.standIn("Dropbox/Backups/nswb-20240101-100000-manual.zip").exists());
		assertEquals(Arrays.asList(row("nswb-20240301-100000-manual.zip")), AppDriver.rows(list));
	}

	/** A file in the Dropbox stand-in's Backups folder, modified the given minutes ago. */
	private static void put(String name, String content, int minutesAgo) throws Exception {
		File file = CloudSteps.standIn("Dropbox/Backups/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes());
		file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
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

	private static String row(String name) {
		String[] title = BackupManager.parseBackupName(name);
		return title[0] + " " + title[1] + " " + BackupManager.formatSize(CloudSteps.standIn("Dropbox/Backups/" + name).length());
	}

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
