/*
 * Drives the CSV import wizard from the main screen's backup menu through its three screens:
 * rules, file choice and check. The first test picks a semicolon file and changes the delimiter
 * spinner. It then checks the preview: labels are rewritten to the app's label names, and an
 * impossible date is tinted red. The second test checks that the rules screen opened from the
 * check step is read-only. It also checks that Back walks the wizard backwards and keeps the
 * chosen file without reopening the browser.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrara.nswallet.csv.Ac_csvImportCheck;
import com.lanrara.nswallet.csv.Ac_csvImportFile;
import com.lanrara.nswallet.csv.Ac_csvImportRules;
import com.lanrara.nswallet.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsvImportWizardTest {

	@Test
	public void wizardReadsTheChosenFileWithItsDelimiterAndShowsWhatItWillImport() throws Exception {
		NSWalletMainScreen main = CsvIconsSteps.newWallet();
		// Each single quoted line starts an item (Bank, Mail) and each label;value line adds a
		// field. 20141340 has no valid month, unlike 20140705, so only it should be flagged.
		File csv = CsvIconsSteps.write(new File(BackupManager.defaultBackupPath()), "cards.csv",
				"\"Bank\"\n\"user\";\"jdoe\"\n\"Expired Date\";\"20140705\"\n\"pin\";\"1234\"\n\"Mail\"\n\"E-Mail\";\"j@x.org\"\n\"date\";\"20141340\"\n");
		Ac_csvImportRules rules = openWizard(main);
		assertTrue(AppDriver.text(rules.findViewById(R.id.textView1)).startsWith(rules.getString(R.string.csv_r_import_rules)));
		CsvIconsSteps.tap(rules, "Next");

		Ac_csvImportFile file = pickFile(csv);
		((Spinner) file.findViewById(R.id.spinner)).setSelection(1);
		AppDriver.settle();
		CsvIconsSteps.tap(file, "Next");

		Ac_csvImportCheck check = AppDriver.follow(Ac_csvImportCheck.class);
		// Polls until the preview ends with the file's last value, so every row is present before
		// the assertions.
		AppDriver.waitFor("rows", () -> AppDriver.text(check.findViewById(R.id.linear)).endsWith("20141340"));
		assertEquals(check.getString(R.string.nsw_csv_ambigulties), AppDriver.text(check.findViewById(R.id.textView1)));
		// Labels are mapped to the app's names ('pin' to 'pin code', 'E-Mail' to 'email'), while
		// item names and values stay as written.
		assertEquals("Bank user jdoe expired date 20140705 pin code 1234 Mail email j@x.org date 20141340",
				AppDriver.text(check.findViewById(R.id.linear)));
		CharSequence wrong = ((TextView) CsvIconsSteps.find(check.findViewById(R.id.linear), "20141340")).getText();
		// Only the invalid date carries a red ForegroundColorSpan; the valid date is plain text,
		// not a Spanned.
		assertEquals(Color.RED, ((Spanned) wrong).getSpans(0, wrong.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		assertFalse(((TextView) CsvIconsSteps.find(check.findViewById(R.id.linear), "20140705")).getText() instanceof Spanned);
	}

	@Test
	public void rulesCanBeReadFromTheCheckAndBackStepsThroughTheWizard() throws Exception {
		NSWalletMainScreen main = CsvIconsSteps.newWallet();
		// The note value is a lone opening quote with no closing one; the check still reports the
		// file as correct and keeps the quote in the value.
		File csv = CsvIconsSteps.write(new File(BackupManager.defaultBackupPath()), "site.csv", "Site\nuser,jdoe\npassword,f@#36Ty\nnote,\"\n");
		CsvIconsSteps.tap(openWizard(main), "Next");
		CsvIconsSteps.tap(pickFile(csv), "Next");
		Ac_csvImportCheck check = AppDriver.follow(Ac_csvImportCheck.class);
		assertEquals(check.getString(R.string.nsw_csv_correct), AppDriver.text(check.findViewById(R.id.textView1)));
		assertTrue(AppDriver.text(check.findViewById(R.id.linear)).endsWith("note \""));

		CsvIconsSteps.tap(check, "Read the rules");
		Ac_csvImportRules readOnly = AppDriver.follow(Ac_csvImportRules.class);
		// Opened from the check step, the rules screen hides Next, so Back is its only way out.
		assertEquals(View.GONE, readOnly.findViewById(R.id.buttonNextScreen).getVisibility());
		readOnly.onBackPressed();
		AppDriver.settle();
		assertTrue(readOnly.isFinishing());

		CsvIconsSteps.tap(check, "Back");
		Ac_csvImportFile file = AppDriver.follow(Ac_csvImportFile.class);
		// Going back to the file step must not start the browser again; the earlier pick is still
		// shown.
		assertNull(AppDriver.started(NSWalletFileBrowser.class));
		assertEquals(csv.getPath(), AppDriver.text(file.findViewById(R.id.textView1)));
		CsvIconsSteps.tap(file, "Back");
		Ac_csvImportRules rules = AppDriver.follow(Ac_csvImportRules.class);
		assertEquals(View.VISIBLE, rules.findViewById(R.id.buttonNextScreen).getVisibility());
	}

	private static Ac_csvImportRules openWizard(NSWalletMainScreen main) {
		shadowOf(main).clickMenuItem(R.id.itemBackupRestore);
		Ac_Restore restore = AppDriver.follow(Ac_Restore.class);
		shadowOf(restore).clickMenuItem(R.id.itemImportFromCsv);
		return AppDriver.follow(Ac_csvImportRules.class);
	}

	/** The file step opens the file browser by itself; the file is chosen there. */
	private static Ac_csvImportFile pickFile(File csv) {
		Ac_csvImportFile file = AppDriver.follow(Ac_csvImportFile.class);
		Intent browse = AppDriver.started(NSWalletFileBrowser.class);
		NSWalletFileBrowser browser = (NSWalletFileBrowser) AppDriver.start(browse);
		CsvIconsSteps.tap(browser, csv.getName());
		CsvIconsSteps.tap(browser, "Select");
		// The browser's result code and intent reach the file step as if the browser had closed,
		// and the file step is resumed.
		CsvIconsSteps.giveResult(file, browse, browser);
		assertEquals(csv.getPath(), AppDriver.text(file.findViewById(R.id.textView1)));
		return file;
	}
}
