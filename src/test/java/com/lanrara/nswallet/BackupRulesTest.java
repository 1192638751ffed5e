/*
 * Robolectric tests for when an automatic backup is made at log-in, which old automatic backups
 * are pruned, and how a backup file name becomes a list entry. The login tests build a wallet with
 * BackupSteps, set preferences such as data_changed, backup_level, backup_count and last_backup,
 * log in again and inspect the backup folder. The name test writes a zip with a comment and passes
 * paths to BackupManager.parseBackupInfo, including names that must be rejected.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.*;

import com.lanrara.nswallet.pro.R;

import java.io.*;
import java.text.DateFormat;
import java.util.*;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupRulesTest {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void theFirstLoginOfANewVersionIsBackedUpOnce() {
		BackupSteps.wallet("pw");
		// The log-in after creating the wallet makes one backup with the comment version_upgrade;
		// a further log-in of the same version makes no second one, even with data_changed set.
		assertEquals(1, BackupSteps.backupDir().list().length);
		assertTrue(BackupSteps.commented("version_upgrade"));
		AppInstance.getDefaultPreferences().edit().putBoolean("data_changed", true).commit();
		BackupSteps.enter("pw", false);
		assertEquals(1, BackupSteps.backupDir().list().length);
	}

	@Test
	public void aDailyBackupAtLoginPrunesOldAutomaticOnesButKeepsTheNewestAndManualOnes() throws Exception {
		BackupSteps.wallet("pw");
		File dir = BackupSteps.backupDir();
		long now = System.currentTimeMillis();
		// The version backup is aged to 45 days, next to an automatic one at 40, a restore one at
		// 39 and a manual one at 50; last_backup is a past day, so a daily backup is due.
		dir.listFiles()[0].setLastModified(now - 45 * DAY);
		old(dir, "nswb-20200101-000000-auto.zip", now - 40 * DAY);
		old(dir, "nswb-20200102-000000-restore.zip", now - 39 * DAY);
		old(dir, "nswb-20200103-000000-manual.zip", now - 50 * DAY);
		AppInstance.getDefaultPreferences().edit().putString("backup_level", "2").putString("backup_count", "30")
				.putBoolean("data_changed", true).putString("last_backup", "20200101").commit();
		BackupSteps.enter("pw", false);
		List<String> left = Arrays.asList(dir.list());
		// Three remain: the new daily backup, the restore file and the manual file; the 45- and
		// 40-day automatic files are pruned.
		assertEquals(left.toString(), 3, left.size());
		assertTrue(left.toString(), left.containsAll(List.of("nswb-20200102-000000-restore.zip", "nswb-20200103-000000-manual.zip")));
		assertEquals(BackupManager.dateStamp(), AppInstance.getDefaultPreferences().getString("last_backup", null));
	}

	@Test
	public void backupNamesGiveTheListEntries() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File manual = new File(dir, "nswb-20240305-071509-manual.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(manual))) {
			zip.setComment("trip");
		}
		BackupEntry entry = BackupManager.parseBackupInfo(manual.getPath());
		// GregorianCalendar months start at 0, so month 2 is March: the stamp 20240305-071509
		// gives 5 March 2024, 07:15:09.
		String title = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(new GregorianCalendar(2024, 2, 5, 7, 15, 9).getTime());
		assertEquals(title, entry.title);
		assertEquals("trip", entry.comment);
		assertTrue(entry.encrypted);
		assertEquals(manual.getPath(), entry.name);
		String auto = RuntimeEnvironment.getApplication().getString(R.string.nsw_autobackup);
		// These files are never written; the name alone gives them the nsw_autobackup comment and
		// marks them unencrypted.
		for (String name : new String[] { "nswb-20240305-071509-auto.zip", "nswb-20240305-071509-restore.zip" }) {
			entry = BackupManager.parseBackupInfo(new File(dir, name).getPath());
			assertEquals(auto, entry.comment);
			assertFalse(entry.encrypted);
		}
		// An empty type, a non-zip extension or another prefix yields no entry.
		for (String name : new String[] { "nswb-20240305-071509-.zip", "nswb-20240305-071509-auto.txt", "copy-20240305-071509-auto.zip" })
			assertNull(name, BackupManager.parseBackupInfo(new File(dir, name).getPath()));
	}

	/**
	 * Creates an empty file with the given modification time.
	 */
	private static void old(File dir, String name, long modified) throws Exception {
		File zip = new File(dir, name);
		zip.createNewFile();
		zip.setLastModified(modified);
	}
}
