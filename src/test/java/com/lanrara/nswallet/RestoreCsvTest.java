package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestoreCsvTest {

	@Test
	public void theLoginMenuRestoresTheWalletFromCsvUnderANewPassword() throws Exception {
		BackupSteps.wallet("pw");
		File csv = BackupSteps.hotelCsv();
		Ac_Restore restore = BackupSteps.fromLogin();
		shadowOf(restore).clickMenuItem(R.id.itemImportFromCsv);
		BackupSteps.csvWizard(csv);
		BackupSteps.resume(restore);
		assertEquals(csv.getPath(), ((TextView) restore.findViewById(R.id.textViewPath)).getText().toString());
		((EditText) restore.findViewById(R.id.editPassword)).setText("new");
		((EditText) restore.findViewById(R.id.editPassConfirm)).setText("new");
		restore.findViewById(R.id.buttonRestore).performClick();
		AppDriver.waitFor("the result", () -> BackupSteps.dialog() != null && BackupSteps.message().contains(csv.getPath()));
		assertTrue(BackupSteps.message(), BackupSteps.message().endsWith(restore.getString(R.string.nsw_xml_restore_msg2)));
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(restore.isFinishing());
		List<String> rows = RestoreBackupTest.folders("new");
		assertTrue(rows.toString(), rows.contains("Hotel") && !rows.contains(restore.getString(R.string.nsw_banking)));
	}
}
