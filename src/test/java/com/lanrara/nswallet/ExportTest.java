package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
	public void exportToXmlWritesTheWholeWallet() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		NSWalletFileBrowser browser = browser(restore, R.id.itemExportToXml);
		assertEquals("nswallet.xml", ((EditText) browser.findViewById(R.id.textEditFile)).getText().toString());
		browser.onSelection(null);
		File xml = written(restore, browser);
		String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		assertTrue(text, text.contains("<root _id=\"__ROOT__\""));
		assertTrue(text, text.contains("name=\"Credit card (sample)\""));
		assertTrue(text, text.contains("value=\"1234 5678 XXXX XXXX\""));
		assertEquals(xml.getPath(), AppInstance.getDefaultPreferences().getString("export_to_xml", null));
	}

	@Test
	public void exportToCsvWritesTheItemsWithTheChosenDelimiter() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		NSWalletFileBrowser browser = browser(restore, R.id.itemExportToCsv);
		browser.onSelection(null);
		BackupSteps.giveBack(restore, browser);
		BackupSteps.find(Spinner.class).setSelection(1);
		AppDriver.settle();
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		File csv = new File(AppInstance.getDefaultPreferences().getString("export_to_csv", null));
		AppDriver.waitFor("the export", () -> !restore.progressDialog.isShowing());
		List<String> lines = Files.readAllLines(csv.toPath());
		assertTrue(lines.toString(), lines.contains("\"Credit card (sample)\""));
		assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.endsWith(";\"1234 5678 XXXX XXXX\"")));
	}

	@Test
	public void exportToTextWritesEachItemWithItsFields() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		NSWalletFileBrowser browser = browser(restore, R.id.itemExportToTxt);
		browser.onSelection(null);
		String stored = browser.browserAdapter.getCurrentPath().substring(1) + "/nswallet.txt";
		// The app stores the path without its leading "/" and opens it relative to the working
		// directory, which is "/" on a phone; here the test provides that folder.
		File txt = new File(stored);
		File top = new File(stored.substring(0, stored.indexOf('/')));
		boolean made = txt.getParentFile().mkdirs();
		try {
			written(restore, browser);
			assertEquals(stored, AppInstance.getDefaultPreferences().getString("export_to_file", null));
			List<String> lines = Files.readAllLines(txt.toPath());
			int card = lines.indexOf("[" + restore.getString(R.string.nsw_banking) + "/Credit card (sample)]");
			assertTrue(lines.toString(), card >= 0);
			assertTrue(lines.toString(), lines.get(card + 1).endsWith(": 1234 5678 XXXX XXXX"));
		} finally {
			if (made)
				delete(top);
		}
	}

	@Test
	public void theFileBrowserMakesFoldersFiltersByExtensionAndAsksBeforeOverwriting() throws Exception {
		Ac_Restore restore = BackupSteps.openBackups(BackupSteps.wallet("pw"));
		NSWalletFileBrowser browser = browser(restore, R.id.itemExportToXml);
		File folder = new File(browser.currentPath, "exports");
		browser.onCreateFolder(null);
		BackupSteps.<EditText>view(R.id.editTextFolder).setText("exports");
		BackupSteps.press(AlertDialog.BUTTON_POSITIVE);
		new File(folder, "note.txt").createNewFile();
		BackupSteps.tap(browser.folderList, "exports");
		assertEquals(folder.getPath(), ((TextView) browser.findViewById(R.id.TextViewPath)).getText().toString());
		assertEquals(0, browser.folderList.getCount());
		((EditText) browser.findViewById(R.id.textEditFile)).setText("mine");
		browser.onSelection(null);
		assertEquals(folder + "/mine.xml", written(restore, browser).getPath());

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

	/** Hands the browser's pick back and waits for the export to finish; the file the browser chose. */
	private static File written(Ac_Restore restore, NSWalletFileBrowser browser) {
		String path = shadowOf(browser).getResultIntent().getStringExtra("path");
		BackupSteps.giveBack(restore, browser);
		AppDriver.waitFor("the export", () -> !restore.progressDialog.isShowing());
		return new File(path);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
