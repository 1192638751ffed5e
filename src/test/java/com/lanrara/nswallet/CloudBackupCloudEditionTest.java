package com.lanrara.nswallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudBackupCloudEditionTest {

	@Before
	public void freshStart() throws Exception {
		CloudSteps.freshStart();
	}

	@Test
	public void eachManualBackupIsUploadedAndTheLoginPanelShowsTheUpload() throws Exception {
		CloudSteps.createWallet("pw");
		NSWalletMainScreen main = AppDriver.logIn("pw");
		Ac_Preference settings = CloudSteps.cloudSettings();
		CloudSteps.linkDropbox(settings, settings.findViewById(android.R.id.list));
		shadowOf(main).clickMenuItem(R.id.itemBackupRestore);
		Ac_Restore restore = AppDriver.follow(Ac_Restore.class);
		File first = backUp(restore);
		Thread.sleep(1000);
		File second = backUp(restore);

		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(CloudSteps.standIn("Dropbox/Backups/" + first.getName()).toPath()));
		File[] sync = CloudSteps.standIn("Dropbox/Sync").listFiles();
		assertEquals(1, sync.length);
		assertTrue(sync[0].getName(), sync[0].getName().matches("nswallet-sync-\\d{4}(-\\d\\d){5}\\.zip"));
		assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(sync[0].toPath()));

		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		assertEquals(View.VISIBLE, login.findViewById(R.id.linearCloudSet).getVisibility());
		ImageView icon = login.findViewById(R.id.imageViewActiveCloud);
		assertEquals(R.drawable.dropbox_active, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(((TextView) login.findViewById(R.id.textViewLastBackupUploadDate)).getText().toString().matches("Uploaded: \\w+ \\d\\d, \\d{4} .+"));
	}

	/** A manual backup from the Backups screen's menu; waits until it is uploaded. */
	private static File backUp(Ac_Restore restore) {
		shadowOf(restore).clickMenuItem(R.id.itemQuickBackup);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextBackupComment)).setText("note");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		File[] local = new File(BackupManager.getBackupPath()).listFiles((dir, name) -> name.endsWith("-manual.zip"));
		File newest = local[0];
		for (File f : local)
			if (f.getName().compareTo(newest.getName()) > 0)
				newest = f;
		File uploaded = newest;
		AppDriver.waitFor("the upload", () -> CloudSteps.standIn("Dropbox/Sync").listFiles().length == 1
				&& CloudSteps.standIn("Dropbox/Sync").listFiles()[0].length() == uploaded.length()
				&& CloudSteps.standIn("Dropbox/Backups/" + uploaded.getName()).length() == uploaded.length());
		return newest;
	}
}
