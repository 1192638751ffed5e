package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestoreXmlTest {

	@Test
	public void theLoginMenuRestoresTheWalletFromXmlUnderANewPassword() throws Exception {
		BackupSteps.wallet("pw");
		File xml = BackupSteps.travelXml();
		Ac_Restore restore = BackupSteps.fromLogin();
		shadowOf(restore).clickMenuItem(R.id.itemImportFromXml);
		BackupSteps.pick(restore, xml);
		assertEquals(xml.getPath(), ((TextView) restore.findViewById(R.id.textViewPath)).getText().toString());
		View button = restore.findViewById(R.id.buttonRestore);
		((EditText) restore.findViewById(R.id.editPassword)).setText("new");
		((EditText) restore.findViewById(R.id.editPassConfirm)).setText("neww");
		button.performClick();
		assertEquals(restore.getString(R.string.nsw_pass_confirm_failed), ShadowToast.getTextOfLatestToast());
		((EditText) restore.findViewById(R.id.editPassConfirm)).setText("new");
		button.performClick();
		AppDriver.waitFor("the result", () -> BackupSteps.dialog() != null && BackupSteps.message().contains(xml.getPath()));
		assertTrue(BackupSteps.message(), BackupSteps.message().endsWith(restore.getString(R.string.nsw_xml_restore_msg2)));
		BackupSteps.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(restore.isFinishing());
		List<String> rows = RestoreBackupTest.folders("new");
		assertTrue(rows.toString(), rows.contains("Travel") && !rows.contains(restore.getString(R.string.nsw_banking)));
		assertEquals("X123", ((CsvRecord) WalletStore.getInstance().getItemsFor("pass0001").get(0)).value);
	}
}
