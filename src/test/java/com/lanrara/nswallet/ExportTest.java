/*
 * Exercises the backup screen's export entries. Each entry asks a question, then opens the file
 * browser. The browser's chosen path is handed back to the backup screen, which writes the file
 * while a progress dialog shows. XML is exported, imported and exported again for comparison. CSV
 * replaces an existing file after confirmation and a delimiter choice, and text is checked by its
 * lines. The browser's folder creation, added extension and overwrite question are tested as well.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.*;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	@Test
	public void exportToXmlWritesTheWalletAndImportsBackUnchanged() throws Exception {
		NSWalletMainScreen main = BackupSteps.wallet("pw");
		Ac_Restore restore = BackupSteps.openBackups(main);
		NSWalletFileBrowser browser = browser(restore, R.id.itemExportToXml);
		assertEquals("nswallet.xml", ((EditText) browser.findViewById(R.id.textEditFile)).getText().toString());
		// Calls the browser's select handler directly, keeping the suggested file name.
		browser.onSelection(null);
		File xml = exported(restore, browser);
		String first = Files.readString(xml.toPath());
		assertTrue(first, first.contains("name=\"Credit card (sample)\"") && first.contains("value=\"1234 5678 XXXX XXXX\""));

		restore = BackupSteps.openBackups(main);
		shadowOf(restore).clickMenuItem(R.id.itemImportFromXml);
		BackupSteps.pick(restore, xml);
		ImportTest.choose(0);
		AppDriver.waitFor("the import", restore::isFinishing);
		restore = BackupSteps.openBackups(main);
		browser = browser(restore, R.id.itemExportToXml);
		((EditText) browser.findViewById(R.id.textEditFile)).setText("again");
		browser.onSelection(null);
		String again = Files.readString(exported(restore, browser).toPath());
		// rand_id values may differ between exports, so they are removed before comparing;
		// everything else must match after the round trip.
		assertEquals(first.replaceAll("rand_id=\"\\w+\"", ""), again.replaceAll("rand_id=\"\\w+\"", ""));
	}

	@Test
	public void exportToCsvWritesTheItemsWithTheChosenDelimiter() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		NSWalletFileBrowser browser = browser(restore, R.id.itemExportToCsv);
		// A stale nswallet.csv is created first, so selecting the default name brings up the
		// overwrite question, which the next press confirms.
		File csv = Files.writeString(new File(browser.currentPath, "nswallet.csv").toPath(), "old\n").toFile();
		browser.onSelection(null);
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		BackupSteps.giveBack(restore, browser);
		// The resumed backup screen shows a custom dialog: a coloured notice first, then the
		// delimiter spinner. Its position 1 yields ';', as the endsWith check below shows.
		BackupSteps.resume(restore);
		assertTrue(Color.green(((TextView) ((LinearLayout) BackupSteps.custom()).getChildAt(0)).getCurrentTextColor()) < 128);
		((Spinner) ((LinearLayout) BackupSteps.custom()).getChildAt(1)).setSelection(1);
		AppDriver.settle();
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		AppDriver.waitFor("the export", () -> !restore.progressDialog.isShowing());
		List<String> lines = Files.readAllLines(csv.toPath());
		// The old line is gone, so the file was replaced rather than appended to.
		assertTrue(lines.toString(), lines.contains("\"Credit card (sample)\"") && !lines.contains("old"));
		assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.endsWith(";\"1234 5678 XXXX XXXX\"")));
	}

	@Test
	public void exportToTextWritesEachItemWithItsFields() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		NSWalletFileBrowser browser = browser(restore, R.id.itemExportToTxt);
		browser.onSelection(null);
		List<String> lines = Files.readAllLines(exported(restore, browser).toPath());
		// Each item starts with a bracketed 'folder/name' line; the next line is its first field
		// as 'label: value'.
		int card = lines.indexOf("[" + restore.getString(R.string.nsw_banking) + "/Credit card (sample)]");
		assertTrue(lines.toString(), card >= 0 && lines.get(card + 1).endsWith(": 1234 5678 XXXX XXXX"));
	}

	@Test
	public void theFileBrowserMakesFoldersShowsTheExtensionAndAsksBeforeOverwriting() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		NSWalletFileBrowser browser = browser(restore, R.id.itemExportToXml);
		File folder = new File(browser.currentPath, "exports");
		// The folder is made through the create-folder dialog and entered by tapping its row. It
		// holds only a .txt file, and the XML browser lists no rows for it.
		browser.onCreateFolder(null);
		((EditText) BackupSteps.dialog().findViewById(R.id.editTextFolder)).setText("exports");
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		new File(folder, "note.txt").createNewFile();
		BackupSteps.tap(browser.folderList, "exports");
		assertEquals(folder.getPath(), ((TextView) browser.findViewById(R.id.TextViewPath)).getText().toString());
		assertEquals(0, browser.folderList.getCount());
		((EditText) browser.findViewById(R.id.textEditFile)).setText("mine");
		browser.onSelection(null);
		// The typed name 'mine' gets .xml appended.
		assertEquals(folder + "/mine.xml", exported(restore, browser).getPath());

		// Reopening the browser shows mine.xml, so the last folder used is kept. Selecting it asks
		// before overwriting: No leaves the browser open, and Yes returns the path as the 'path'
		// extra.
		browser = browser(restore, R.id.itemExportToXml);
		assertEquals(List.of("mine.xml"), AppDriver.rows(browser.folderList));
		browser.onSelection(null);
		assertTrue(BackupSteps.message(), BackupSteps.message().contains("mine.xml"));
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(browser.isFinishing());
		browser.onSelection(null);
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(folder + "/mine.xml", shadowOf(browser).getResultIntent().getStringExtra("path"));
	}

	private static NSWalletFileBrowser browser(Ac_Restore restore, int menuItem) {
		shadowOf(restore).clickMenuItem(menuItem);
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		return AppDriver.follow(NSWalletFileBrowser.class);
	}

	/** Hands the browser's pick back, waits for the export and returns the picked file. */
	private static File exported(Ac_Restore restore, NSWalletFileBrowser browser) {
		File file = new File(shadowOf(browser).getResultIntent().getStringExtra("path"));
		BackupSteps.giveBack(restore, browser);
		// The export runs only after the result is handed back; the test polls until the progress
		// dialog closes before reading the file.
		AppDriver.waitFor("the export", () -> !restore.progressDialog.isShowing());
		return file;
	}
}
