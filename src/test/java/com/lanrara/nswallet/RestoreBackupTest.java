package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestoreBackupTest {

	@Test
	public void restoringAListedBackupAsksFirstKeepsTheCurrentDataAndReturnsToLogin() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, "good");
		WalletStore.getInstance().findEntry("Later");
		ListView list = restore.findViewById(R.id.listViewBackups);
		BackupSteps.tap(list, AppDriver.rows(list).get(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.menu2Backups).performClick();
		assertTrue(BackupSteps.message(), BackupSteps.message().contains("(good)"));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(AppDriver.started(NSWalletLogin.class));
		assertEquals(1, BackupSteps.backupDir().list((dir, name) -> name.endsWith("-restore.zip")).length);
		assertFalse(folders("pw").contains("Later"));
	}

	@Test
	public void theLoginMenuRestoresAnyBackupZipPickedInTheFileBrowser() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, "moved");
		File elsewhere = new File(BackupSteps.backupDir().getParentFile(), "elsewhere");
		elsewhere.mkdir();
		File zip = new File(elsewhere, BackupSteps.backupDir().list((dir, name) -> name.endsWith("-manual.zip"))[0]);
		Files.move(new File(BackupSteps.backupDir(), zip.getName()).toPath(), zip.toPath());
		notABackup(new File(elsewhere, "photos.zip"));
		WalletStore.getInstance().findEntry("Later");

		restore = BackupSteps.fromLogin();
		shadowOf(restore).clickMenuItem(R.id.itemRestoreFromBackup);
		NSWalletFileBrowser browser = AppDriver.follow(NSWalletFileBrowser.class);
		BackupSteps.tap(browser.folderList, elsewhere.getParent());
		BackupSteps.tap(browser.folderList, "elsewhere");
		assertEquals(Set.of("photos.zip", zip.getName()), new HashSet<>(AppDriver.rows(browser.folderList)));
		BackupSteps.tap(browser.folderList, "photos.zip");
		browser.onSelection(null);
		assertEquals(browser.getString(R.string.nsw_file_confirm_msg1) + " photos.zip " + browser.getString(R.string.nsw_is_not_backup_file), ShadowToast.getTextOfLatestToast());
		assertFalse(browser.isFinishing());
		BackupSteps.tap(browser.folderList, zip.getName());
		browser.onSelection(null);
		BackupSteps.giveBack(restore, browser);
		assertEquals(zip.getPath(), BackupSteps.message());
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(restore.isFinishing());
		assertFalse(folders("pw").contains("Later"));
	}

	@Test
	public void openingABackupWithTheAppRestoresItAndAnyOtherFileIsTurnedAway() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, "shared");
		File zip = BackupSteps.backupDir().listFiles((dir, name) -> name.endsWith("-manual.zip"))[0];
		WalletStore.getInstance().findEntry("Later");
		File other = new File(zip.getParent(), "photos.zip");
		notABackup(other);

		restore = (Ac_Restore) AppDriver.start(openWith(other));
		assertTrue(BackupSteps.message(), BackupSteps.message().contains("photos.zip " + restore.getString(R.string.nsw_is_not_backup_file)));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(restore.isFinishing());

		restore = (Ac_Restore) AppDriver.start(openWith(zip));
		assertTrue(BackupSteps.message(), BackupSteps.message().contains(zip.getName()));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(restore.isFinishing());
		assertNotNull(AppDriver.started(NSWalletLogin.class));
		assertFalse(folders("pw").contains("Later"));
	}

	@Test
	public void aFreshInstallFindsTheLatestBackupAndRestoresIt() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		BackupSteps.backUp(restore, "kept");
		WalletStore.getInstance().sync();
		assertTrue(BackupManager.getInternalDataFile().delete());
		AppInstance.getDefaultPreferences().edit().clear().commit();

		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		AppDriver.waitFor("the backup offer", () -> BackupSteps.dialog() != null && BackupSteps.message().contains("-manual.zip"));
		assertTrue(BackupSteps.message(), BackupSteps.message().startsWith(login.getString(R.string.nsw_smart_msg)));
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(BackupSteps.message(), BackupSteps.message().endsWith("-manual.zip"));
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(AppDriver.started(NSWalletLogin.class));
		List<String> folders = folders("pw");
		assertTrue(folders.toString(), folders.contains(login.getString(R.string.nsw_banking)));
	}

	static List<String> folders(String password) {
		return AppDriver.rows((ListView) BackupSteps.enter(password, false).findViewById(R.id.listViewMain));
	}

	private static void notABackup(File file) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("photo.png"));
		}
	}

	private static Intent openWith(File file) {
		return new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), RuntimeEnvironment.getApplication(), Ac_Restore.class);
	}
}
