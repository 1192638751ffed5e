/*
 * Tests the three ways of importing that follow choosing an XML file, or finishing the CSV wizard,
 * on the backups screen. Way 0 replaces the wallet after a commented backup, way 1 puts the data
 * into a separate folder, and way 2 lets the user pick a folder on the main screen and then press
 * Import. importXml and importCsv open the backups screen from the main screen, supply the file
 * and tick a way through choose. rows resumes the main screen before reading its list, so changes
 * made behind other screens show.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	@Test
	public void xmlReplacingPutsTheFileInPlaceOfTheWalletAfterABackup() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		// The import is treated as done once the backups screen is finishing.
		AppDriver.waitFor("the import", importXml(main, 0)::isFinishing);
		List<String> rows = rows(main);
		// The file's Travel folder is present and the Banking sample folder is gone, which shows
		// the old data was replaced.
		assertTrue(rows.toString(), rows.contains("Travel") && !rows.contains(main.getString(R.string.nsw_banking)));
		// The first field of record "pass0001" holds the value that comes from the imported file.
		assertEquals("X123", ((CsvRecord) WalletStore.getInstance().getFields("pass0001").get(0)).value);
		// The replacement is preceded by a backup carrying this comment.
		assertTrue(BackupSteps.commented("before xml import"));
	}

	@Test
	public void xmlGoesToASeparateFolderAndAgainAfterTheDuplicateQuestion() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		AppDriver.waitFor("the import", importXml(main, 1)::isFinishing);
		String folder = main.getString(R.string.nsw_separate_folder_xml);
		// After one import there is exactly one separate-import folder.
		assertEquals(1, Collections.frequency(rows(main), folder));
		Ac_Restore restore = importXml(main, 1);
		// A second import of the same file asks about duplicates, and the positive answer imports
		// again, giving two folders of the same name and still no top-level Travel.
		assertEquals(main.getString(R.string.nsw_data_duplicated), BackupSteps.message());
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		AppDriver.waitFor("the import", restore::isFinishing);
		List<String> rows = rows(main);
		assertTrue(rows.toString(), Collections.frequency(rows, folder) == 2 && !rows.contains("Travel"));
	}

	@Test
	public void xmlWithoutFoldersGoesIntoTheSeparateFolder() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		// The passport file has no folders, so its item ends up inside the separate folder rather
		// than at the top level.
		AppDriver.waitFor("the import", importXml(main, BackupSteps.passportXml(), 1)::isFinishing);
		List<String> rows = rows(main);
		assertFalse(rows.toString(), rows.contains("Passport"));
		BackupSteps.tap(main.findViewById(R.id.listViewMain), main.getString(R.string.nsw_separate_folder_xml));
		assertEquals(List.of("Passport"), AppDriver.rows(main.findViewById(R.id.listViewMain)));
	}

	@Test
	public void xmlGoesToAFolderChosenOnTheMainScreen() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		AppDriver.waitFor("the import screen to close", importXml(main, 2)::isFinishing);
		intoFolder(main, R.string.nsw_banking, "Travel", "Credit card (sample)");
	}

	@Test
	public void csvReplacingAsksThenClearsTheWalletBeforeTheImport() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		Ac_Restore restore = importCsv(main, 0);
		// For CSV, replacing asks for confirmation before anything runs, which the XML path does
		// not do.
		assertEquals(main.getString(R.string.nsw_csv_import_confirm), BackupSteps.message());
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		AppDriver.waitFor("the import", restore::isFinishing);
		List<String> rows = rows(main);
		assertTrue(rows.toString(), rows.contains("Hotel") && !rows.contains(main.getString(R.string.nsw_banking)));
		assertTrue(BackupSteps.commented("before csv import"));
	}

	@Test
	public void csvGoesToASeparateFolder() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		AppDriver.waitFor("the import", importCsv(main, 1)::isFinishing);
		List<String> rows = rows(main);
		assertTrue(rows.toString(), rows.contains(main.getString(R.string.nsw_banking)) && !rows.contains("Hotel"));
		BackupSteps.tap(main.findViewById(R.id.listViewMain), main.getString(R.string.nsw_separate_folder_csv));
		assertEquals(List.of("Hotel"), AppDriver.rows(main.findViewById(R.id.listViewMain)));
	}

	@Test
	public void csvGoesToAFolderChosenOnTheMainScreen() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		AppDriver.waitFor("the import screen to close", importCsv(main, 2)::isFinishing);
		// Internet already holds "Support", so both rows must be present afterwards.
		intoFolder(main, R.string.nsw_internet, "Hotel", "Support");
	}

	/** Checks the given way in the import choice dialog and starts the import. */
	static void choose(int way) {
		((ListView) BackupSteps.custom()).setItemChecked(way, true);
		// Pressing the positive button starts the import with the ticked way.
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
	}

	private static Ac_Restore importXml(NSWalletMainScreen main, int way) throws Exception {
		// Defaults to the Travel sample file.
		return importXml(main, BackupSteps.travelXml(), way);
	}

	private static Ac_Restore importXml(NSWalletMainScreen main, File xml, int way) throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(main);
		shadowOf(restore).clickMenuItem(R.id.itemImportFromXml);
		BackupSteps.pick(restore, xml);
		choose(way);
		return restore;
	}

	private static Ac_Restore importCsv(NSWalletMainScreen main, int way) throws Exception {
		File csv = BackupSteps.hotelCsv();
		Ac_Restore restore = BackupSteps.openBackups(main);
		shadowOf(restore).clickMenuItem(R.id.itemImportFromCsv);
		// The wizard runs on its own screens, and the backups screen is resumed afterwards before
		// the way is chosen.
		BackupSteps.csvWizard(csv);
		BackupSteps.resume(restore);
		choose(way);
		return restore;
	}

	/** Back on the main screen: opens the folder, taps Import and finds the imported item next to the old one. */
	private static void intoFolder(NSWalletMainScreen main, int folder, String imported, String old) {
		// Called only to resume the main screen; the returned rows are not used.
		rows(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutImportFolderSelect).getVisibility());
		BackupSteps.tap(main.findViewById(R.id.listViewMain), main.getString(folder));
		main.findViewById(R.id.buttonImport).performClick();
		// The folder import runs behind a progress dialog, so the test waits until that dialog is
		// hidden before reading the list.
		AppDriver.waitFor("the import", () -> !main.progressDialog.isShowing());
		List<String> rows = AppDriver.rows(main.findViewById(R.id.listViewMain));
		assertTrue(rows.toString(), rows.contains(imported) && rows.contains(old));
	}

	private static List<String> rows(NSWalletMainScreen main) {
		BackupSteps.resume(main);
		return AppDriver.rows(main.findViewById(R.id.listViewMain));
	}
}
