package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImportXmlTest {

	@Test
	public void replacingPutsTheFileInPlaceOfTheWalletAfterABackup() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		Ac_Restore restore = importXml(main, 0);
		AppDriver.waitFor("the import", restore::isFinishing);
		List<String> rows = rows(main);
		assertTrue(rows.toString(), rows.contains("Travel") && !rows.contains(main.getString(R.string.nsw_banking)));
		assertEquals("X123", ((CsvRecord) WalletStore.getInstance().getItemsFor("pass0001").get(0)).value);
		File[] zips = BackupSteps.backupDir().listFiles((dir, name) -> name.endsWith("-auto.zip"));
		assertTrue(List.of(zips).stream().anyMatch(zip -> "before xml import".equals(ZipArchive.readZipComment(zip.getPath()))));
	}

	@Test
	public void aSeparateFolderTakesTheFileAndAskesBeforeTakingItAgain() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		AppDriver.waitFor("the import", importXml(main, 1)::isFinishing);
		String folder = main.getString(R.string.nsw_separate_folder_xml);
		assertEquals(1, Collections.frequency(rows(main), folder));
		Ac_Restore restore = importXml(main, 1);
		assertEquals(main.getString(R.string.nsw_data_duplicated), BackupSteps.message());
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		AppDriver.waitFor("the import", restore::isFinishing);
		List<String> rows = rows(main);
		assertEquals(rows.toString(), 2, Collections.frequency(rows, folder));
		assertTrue(rows.contains(main.getString(R.string.nsw_banking)));
		assertFalse(rows.contains("Travel"));
	}

	@Test
	public void anExistingFolderChosenOnTheMainScreenTakesTheFile() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		AppDriver.waitFor("the import screen to close", importXml(main, 2)::isFinishing);
		rows(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutImportFolderSelect).getVisibility());
		BackupSteps.tap(main.findViewById(R.id.listViewMain), main.getString(R.string.nsw_banking));
		main.findViewById(R.id.buttonImport).performClick();
		AppDriver.waitFor("the import", () -> !main.progressDialog.isShowing());
		List<String> rows = AppDriver.rows(main.findViewById(R.id.listViewMain));
		assertTrue(rows.toString(), rows.contains("Travel"));
		assertTrue(rows.toString(), rows.contains("Credit card (sample)"));
		assertEquals(View.GONE, main.findViewById(R.id.linearLayoutImportFolderSelect).getVisibility());
	}

	/** Imports travel.xml from the backup screen's menu, choosing the given way in the choice dialog. */
	private static Ac_Restore importXml(NSWalletMainScreen main, int way) throws Exception {
		File xml = BackupSteps.travelXml();
		Ac_Restore restore = BackupSteps.openBackups(main);
		shadowOf(restore).clickMenuItem(R.id.itemImportFromXml);
		BackupSteps.pick(restore, xml);
		BackupSteps.choose(way);
		return restore;
	}

	/** The main screen's rows once it is back in front. */
	static List<String> rows(NSWalletMainScreen main) {
		BackupSteps.resume(main);
		return AppDriver.rows(main.findViewById(R.id.listViewMain));
	}
}
