/*
 * Exports the sample wallet to XML, imports it back through the restore screen and checks that the
 * import waits on the main screen until a target folder is opened, then lands in that folder.
 */
package com.lanrara.nswallet;

import static com.lanrara.nswallet.MainSteps.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainImportTest {

	@Test
	public void xmlImportGoesIntoTheFolderChosenOnTheMainScreen() {
		NSWalletMainScreen main = open();
		File xml = new File(main.getCacheDir(), "wallet.xml");
		WalletStore.getInstance().exportXml(xml);
		option(main, R.id.itemBackupRestore);
		Ac_Restore restore = AppDriver.follow(Ac_Restore.class);
		shadowOf(restore).clickMenuItem(R.id.itemImportFromXml);
		// Answers the file browser that the restore screen started with the exported file's path.
		shadowOf(restore).receiveResult(AppDriver.started(NSWalletFileBrowser.class), Activity.RESULT_OK,
				new Intent().putExtra("path", xml.getPath()));
		AppDriver.settle();
		AlertDialog choice = alert();
		// Checking the third choice is what brings up the folder-selection bar checked after
		// returning to the main screen.
		find(choice.getWindow().getDecorView(), ListView.class).setItemChecked(2, true);
		press(choice, AlertDialog.BUTTON_POSITIVE);
		assertTrue(restore.isFinishing());

		comeBack(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutImportFolderSelect).getVisibility());
		option(main, R.id.itemNew);
		type(alert(), "Imports");
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		comeBack(main);
		tap(main, "Imports");
		click(main.findViewById(R.id.buttonImport));
		// The import runs behind a progress dialog, so the test waits until it closes.
		AppDriver.waitFor("import", () -> !main.progressDialog.isShowing());
		// stored() lists the open folder, Imports, so the wallet's root entries now sit inside it.
		assertEquals(asList("Banking", "Internet", "Read me"), stored());
		tap(main, "Banking");
		assertEquals(asList("Credit card (sample)"), rows(main));
		assertEquals(View.GONE, main.findViewById(R.id.linearLayoutImportFolderSelect).getVisibility());
		// Afterwards the bar is hidden and no import root is kept.
		assertFalse(WalletStore.getInstance().hasImportRoot());
	}
}
