package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupAutoTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void theFirstLoginOfANewVersionIsBackedUpOnce() {
		BackupSteps.wallet("pw");
		File[] zips = BackupSteps.backupDir().listFiles();
		assertEquals(1, zips.length);
		assertTrue(zips[0].getName(), zips[0].getName().endsWith("-auto.zip"));
		assertEquals("version_upgrade", ZipArchive.readZipComment(zips[0].getPath()));
		assertFalse(AppInstance.getDefaultPreferences().getBoolean("data_changed", true));
		AppInstance.getDefaultPreferences().edit().putBoolean("data_changed", true).commit();
		BackupSteps.enter("pw", false);
		assertEquals(1, BackupSteps.backupDir().list().length);
	}

	@Test
	public void aDailyBackupAtLoginPrunesOldAutomaticBackupsButKeepsTheNewestAndManualOnes() throws Exception {
		BackupSteps.wallet("pw");
		File dir = BackupSteps.backupDir();
		File upgrade = dir.listFiles()[0];
		long now = System.currentTimeMillis();
		upgrade.setLastModified(now - 45 * DAY);
		old(dir, "nswb-20200101-000000-auto.zip", now - 40 * DAY);
		old(dir, "nswb-20200102-000000-restore.zip", now - 39 * DAY);
		old(dir, "nswb-20200103-000000-manual.zip", now - 50 * DAY);
		AppInstance.getDefaultPreferences().edit().putString("backup_level", "2").putString("backup_count", "30")
				.putBoolean("data_changed", true).putString("last_backup", "20200101").commit();

		BackupSteps.enter("pw", false);
		Set<String> left = new HashSet<>(Arrays.asList(dir.list()));
		assertEquals(left.toString(), 3, left.size());
		assertTrue(left.toString(), left.containsAll(Set.of("nswb-20200102-000000-restore.zip", "nswb-20200103-000000-manual.zip")));
		assertFalse(left.contains(upgrade.getName()));
		assertEquals(BackupManager.dateStamp(), AppInstance.getDefaultPreferences().getString("last_backup", null));
	}

	private static void old(File dir, String name, long modified) throws Exception {
		File zip = new File(dir, name);
		zip.createNewFile();
		zip.setLastModified(modified);
	}
}
