/*
 * Robolectric tests of linking and unlinking Dropbox and Google Drive in the cloud settings. Each
 * test taps preference rows by their text and checks the shown title and summary. It also checks
 * the prefs_active_cloud value: 1 while Google Drive is linked and -1 after unlinking. Linking
 * Dropbox also creates its Backups and Sync folders.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudLinkCloudEditionTest {

	@Before
	public void freshStart() throws Exception {
		CloudSteps.freshStart();
	}

	@Test
	public void dropboxLinksAndUnlinksInTheSettingsCloudScreen() {
		NSWalletMainScreen main = CloudSteps.createWallet("pw");
		shadowOf(main).clickMenuItem(R.id.itemOptions);
		Ac_Preference settings = AppDriver.follow(Ac_Preference.class);
		ListView root = settings.findViewById(android.R.id.list);
		CloudSteps.assertShows(root, "Cloud storage Not configured");
		// Cloud storage opens a nested preference screen shown as a dialog with its own list.
		CloudSteps.tap(root, "Cloud storage");
		Dialog screen = ShadowDialog.getLatestDialog();
		ListView cloud = screen.findViewById(android.R.id.list);

		CloudSteps.linkDropbox(settings, cloud);
		CloudSteps.assertShows(cloud, "Unlink from Dropbox user@example.com");
		// While Dropbox is linked, the row at position 1 is disabled.
		assertFalse(cloud.getAdapter().getView(1, null, cloud).isEnabled());
		assertTrue(CloudSteps.standIn("Dropbox/Backups").isDirectory());
		assertTrue(CloudSteps.standIn("Dropbox/Sync").isDirectory());
		// After linking, the nested screen's dialog is closed and the root summary reads Linked to
		// Dropbox.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		CloudSteps.assertShows(root, "Cloud storage Linked to Dropbox");

		CloudSteps.tap(cloud, "Unlink from Dropbox");
		CloudSteps.assertShows(cloud, "Link to Dropbox Not configured");
		CloudSteps.assertShows(cloud, "Link to Google Drive Not configured");
		// The default is 0, so reading -1 shows that the value was stored.
		assertEquals(-1, AppInstance.getDefaultPreferences().getInt("prefs_active_cloud", 0));
	}

	@Test
	public void googleDriveLinksAndUnlinksInTheCloudScreen() {
		CloudSteps.createWallet("pw");
		ListView cloud = CloudSteps.cloudSettings().findViewById(android.R.id.list);
		CloudSteps.tap(cloud, "Link to Google Drive");
		CloudSteps.assertShows(cloud, "Unlink from Google Drive user@example.com");
		// Linking Dropbox is blocked while Google Drive is active, and its summary says why.
		CloudSteps.assertShows(cloud, "Link to Dropbox Linking to Dropbox is not possible while Google Drive is active");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The default is -1, so reading 1 shows the stored value.
		assertEquals(1, AppInstance.getDefaultPreferences().getInt("prefs_active_cloud", -1));

		CloudSteps.tap(cloud, "Unlink from Google Drive");
		CloudSteps.assertShows(cloud, "Link to Google Drive Not configured");
		assertEquals(-1, AppInstance.getDefaultPreferences().getInt("prefs_active_cloud", 0));
	}
}
