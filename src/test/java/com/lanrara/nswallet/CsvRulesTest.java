/*
 * Tests the store's CSV parsing and export directly, without the wizard screens. items() flattens
 * parsed items into 'name: CODE=value' strings. These show which labels map to known field codes
 * and which stay custom. A parsed file is then written into the wallet and exported, to check that
 * its values come back unchanged.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsvRulesTest {

	@Test
	public void importReadsQuotedAndPlainFilesAndClassifiesFields() throws Exception {
		CsvIconsSteps.newWallet();
		WalletService store = WalletStore.getInstance();
		File dir = new File(BackupManager.defaultBackupPath());
		assertTrue(store.parseCsv(CsvIconsSteps.write(dir, "quoted.csv",
				"\"Bank\"\n\"E-Mail\";\"a;b@x.org\"\n\"Expired Date\";\"20140105\"\n\"note\";\"line 1\nline 2\"\n\"pincode\";\"12\"\n\"Shoe size\";\"42\"\n"), ';'));
		// Known labels get codes (E-Mail becomes MAIL, pincode becomes PINC). The unknown 'Shoe
		// size' keeps its text and becomes the first custom label. Quoted values may hold the
		// delimiter and a newline.
		assertEquals("[Bank: MAIL=a;b@x.org EXPD=20140005 NOTE=line 1\nline 2 PINC=12 Shoe size=42]", items(store.getCsvItems()));
		assertEquals("Shoe size", ((FieldTypeItem) store.getCsvLabels().get(0)).label);

		assertTrue(store.parseCsv(CsvIconsSteps.write(dir, "plain.csv", "user,jdoe\n\"Mail\"\n\"usr\",\"j\"\nemail,j@x.org\ntime,2561\nwhat,is,this\n"), ','));
		// A field before any header goes into 'NS Wallet item', 'usr' maps to USER, and the
		// three-column line is dropped. TIME=2561 is kept but marked invalid, so the parse as a
		// whole is invalid.
		assertEquals("[NS Wallet item: USER=jdoe, Mail: USER=j MAIL=j@x.org TIME=2561]", items(store.getCsvItems()));
		assertTrue(((CsvRecord) ((WalletItem) store.getCsvItems().get(1)).fields.get(2)).isInvalid());
		assertFalse(store.isCsvValid());

		// With no usable line, parseCsv returns false.
		assertFalse(store.parseCsv(CsvIconsSteps.write(dir, "none.csv", "a,b,c\n"), ','));
	}

	@Test
	public void importedItemsAreExportedWithTheValuesOfTheFile() throws Exception {
		CsvIconsSteps.newWallet();
		WalletService store = WalletStore.getInstance();
		File dir = new File(BackupManager.defaultBackupPath());
		store.parseCsv(CsvIconsSteps.write(dir, "in.csv",
				"\"Bank\"\n\"E-Mail\";\"a;b@x.org\"\n\"Expired Date\";\"20140105\"\n\"date\";\"20141305\"\n\"date\";\"20140005\"\n\"Shoe size\";\"say \"\"hi\"\"\"\n"), ';');
		store.writeParsedCsv(null);
		File out = new File(dir, "out.csv");
		assertTrue(store.exportCsv(out, ';'));
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("\"Bank\"\n\"email\";\"a;b@x.org\"\n\"expired date\";\"20140105\"\n\"note\";\"20141305\"\n\"note\";\"20140005\"\n\"Shoe size\";\"say \"\"hi\"\"\"\n"));
	}

	private static String items(ArrayList items) {
		ArrayList<String> shown = new ArrayList<>();
		for (Object item : items) {
			StringBuilder text = new StringBuilder(((WalletItem) item).name).append(':');
			for (Object field : ((WalletItem) item).fields)
				text.append(' ').append(((CsvRecord) field).typeCode).append('=').append(((CsvRecord) field).value);
			shown.add(text.toString());
		}
		return shown.toString();
	}
}
