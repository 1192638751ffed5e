/*
 * Tests the folder chooser screen. From the backups screen the test browses up to the storage list
 * and down into a card folder, creates a folder there, and selects it. The chosen path then comes
 * back as the backup_path preference and shows on the backups screen. From the settings, choosing
 * the app's own folder is refused. The restore and pick fields keep the backups screen and its
 * launch intent so that the chooser's result can be handed back.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFolderChooserTest {

	private File card;
	private Activity restore;
	private Intent pick;

	@Before
	public void phone() {
		card = LoginSteps.card();
		// These folders give the chooser its starting folder and a sibling folder to browse to.
		new File(card, "nswBackup").mkdirs();
		new File(card, "docs").mkdirs();
	}

	@Test
	public void chooserBrowsesTheStoragesMakesAFolderAndReturnsTheChosenOne() {
		NSAlertDialog chooser = chooser();
		ListView folders = chooser.findViewById(R.id.listViewFolders);
		View select = chooser.findViewById(R.id.buttonSelelctFolder);
		View create = chooser.findViewById(R.id.ButtonCreateFolder);
		// The chooser opens in the current backup folder.
		assertEquals(card + "/nswBackup", path(chooser));
		LoginSteps.button(chooser, "Up").performClick();
		assertEquals(card.getPath(), path(chooser));
		assertTrue(AppDriver.rows(folders).containsAll(Arrays.asList("docs", "nswBackup")));
		// At the card root, selecting is disabled but creating a folder is allowed.
		assertFalse(select.isEnabled());
		assertTrue(create.isEnabled());
		LoginSteps.button(chooser, "Up").performClick();
		// At the top level the path shows the storages title and lists only the card, and neither
		// select nor create works there.
		assertEquals(chooser.getString(R.string.nsw_my_storages), path(chooser));
		assertEquals(Arrays.asList(card.getPath()), AppDriver.rows(folders));
		assertFalse(select.isEnabled());
		assertFalse(create.isEnabled());
		folders.performItemClick(null, 0, 0);
		// Taps the card at row 0, then docs by its index in the new listing.
		folders.performItemClick(null, AppDriver.rows(folders).indexOf("docs"), 0);
		assertEquals(card + "/docs", path(chooser));
		assertTrue(select.isEnabled());

		create.performClick();
		AlertDialog name = LoginSteps.dialog();
		((EditText) shadowOf(name).getView().findViewById(R.id.editTextFolder)).setText("wallet");
		LoginSteps.press(name, AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(card, "docs/wallet").isDirectory());
		// The new folder exists on disk and is the only row; the chooser stays in docs, which the
		// select below returns.
		assertEquals(Arrays.asList("wallet"), AppDriver.rows(folders));

		select.performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The result is handed back by hand, through the original launch intent, as if the chooser
		// had returned to the backups screen.
		shadowOf(restore).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals(card + "/docs", AppInstance.getDefaultPreferences().getString("backup_path", null));
		assertEquals(card + "/docs", AppDriver.text(restore.findViewById(R.id.textViewPath)));
	}

	@Test
	public void chooserFromTheSettingsRefusesTheAppsOwnFolder() {
		NSWalletMainScreen main = LoginSteps.create("pw");
		// Points backup_path at the app's own folder so the chooser opens there.
		AppInstance.getDefaultPreferences().edit().putString("backup_path", "/nswallet/backups").commit();
		shadowOf(main).clickMenuItem(R.id.itemOptions);
		ListView settings = AppDriver.follow(Ac_Preference.class).findViewById(android.R.id.list);
		// Finds the settings row whose preference key is backup_path and clicks it.
		for (int row = 0; row < settings.getCount(); row++)
			if (settings.getItemAtPosition(row) instanceof Preference && "backup_path".equals(((Preference) settings.getItemAtPosition(row)).getKey()))
				settings.performItemClick(null, row, row);
		NSAlertDialog chooser = AppDriver.follow(NSAlertDialog.class);
		chooser.findViewById(R.id.buttonSelelctFolder).performClick();
		// The chooser stays open and shows the not-allowed message instead.
		assertFalse(chooser.isFinishing());
		assertEquals(chooser.getString(R.string.nsw_home_not_allowed), shadowOf(LoginSteps.dialog()).getMessage());
	}

	/** The folder chooser as the restore screen opens it from its backup folder line. */
	private NSAlertDialog chooser() {
		shadowOf(LoginSteps.open()).clickMenuItem(R.id.itemRestore);
		// Login's restore menu item only records the launch, so the backups screen is started from
		// that intent.
		restore = AppDriver.start(AppDriver.started(Ac_Restore.class));
		restore.findViewById(R.id.textViewPath).performClick();
		// The launch intent is kept in pick so the chooser's result can later be delivered against
		// it.
		pick = AppDriver.started(NSAlertDialog.class);
		return (NSAlertDialog) AppDriver.start(pick);
	}

	private static String path(NSAlertDialog chooser) {
		return AppDriver.text(chooser.findViewById(R.id.TextViewPath));
	}
}
