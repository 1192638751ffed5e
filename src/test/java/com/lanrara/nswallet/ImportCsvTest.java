package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImportCsvTest {

	@Test
	public void replacingAsksThenClearsTheWalletBeforeTheImport() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		Ac_Restore restore = importCsv(main, 0);
		assertEquals(main.getString(R.string.nsw_csv_import_confirm), BackupSteps.message());
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		AppDriver.waitFor("the import", restore::isFinishing);
		List<String> rows = ImportXmlTest.rows(main);
		assertTrue(rows.toString(), rows.contains("Hotel") && !rows.contains(main.getString(R.string.nsw_banking)));
		File[] zips = BackupSteps.backupDir().listFiles((dir, name) -> name.endsWith("-auto.zip"));
		assertTrue(List.of(zips).stream().anyMatch(zip -> "before csv import".equals(ZipArchive.readZipComment(zip.getPath()))));
	}

	@Test
	public void aSeparateFolderTakesTheFile() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		AppDriver.waitFor("the import", importCsv(main, 1)::isFinishing);
		List<String> rows = ImportXmlTest.rows(main);
		assertTrue(rows.toString(), rows.contains(main.getString(R.string.nsw_separate_folder_csv)) && rows.contains(main.getString(R.string.nsw_banking)));
		assertFalse(rows.contains("Hotel"));
		BackupSteps.tap(main.findViewById(R.id.listViewMain), main.getString(R.string.nsw_separate_folder_csv));
		assertEquals(List.of("Hotel"), AppDriver.rows(main.findViewById(R.id.listViewMain)));
	}

	@Test
	public void anExistingFolderChosenOnTheMainScreenTakesTheFile() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		AppDriver.waitFor("the import screen to close", importCsv(main, 2)::isFinishing);
		ImportXmlTest.rows(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutImportFolderSelect).getVisibility());
		BackupSteps.tap(main.findViewById(R.id.listViewMain), main.getString(R.string.nsw_internet));
		main.findViewById(R.id.buttonImport).performClick();
		AppDriver.waitFor("the import", () -> !main.progressDialog.isShowing());
		List<String> rows = AppDriver.rows(main.findViewById(R.id.listViewMain));
		assertTrue(rows.toString(), rows.contains("Hotel") && rows.contains("Support"));
	}

	/** Imports hotel.csv through the backup screen's menu and the CSV wizard, choosing the given way. */
	private static Ac_Restore importCsv(NSWalletMainScreen main, int way) throws Exception {
		File csv = BackupSteps.hotelCsv();
		Ac_Restore restore = BackupSteps.openBackups(main);
		shadowOf(restore).clickMenuItem(R.id.itemImportFromCsv);
		BackupSteps.csvWizard(csv);
		BackupSteps.resume(restore);
		BackupSteps.choose(way);
		return restore;
	}
}
