/*
 * Robolectric tests of the first start after the app's own data is wiped while the files on
 * external storage remain. After the user sets up the cloud and links Dropbox, the login offers
 * the latest cloud backup: accepting restores it, while picking a new wallet or cancelling leads
 * to creating one. Without a cloud, the login panel opens the cloud settings. The shared helpers
 * launch the login, link Dropbox while the login is stopped, resume it and wait for the offer.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudLoginCloudEditionTest {

	@Before
	public void freshStart() throws Exception {
		CloudSteps.freshStart();
	}

	@Test
	public void aFirstStartOffersTheLatestCloudBackupOnceTheCloudIsSetUpAndRestoresIt() throws Exception {
		CloudSteps.createWallet("old");
		// The folder is renamed before the log-in, so the backup holds Restored.
		CloudSteps.renameFolder("Banking", "Restored");
		AppDriver.logIn("old");
		File backup = new File(BackupManager.getBackupPath()).listFiles()[0];
		CloudSteps.standIn("Dropbox/Backups").mkdirs();
		Files.copy(backup.toPath(), CloudSteps.standIn("Dropbox/Backups/" + backup.getName()).toPath());
		// earlier is dated a minute before the real backup but has a later-sorting name, so the
		// offer must pick by modification time.
		File earlier = CloudSteps.standIn("Dropbox/Backups/nswb-20990101-100000-manual.zip");
		Files.write(earlier.toPath(), "earlier".getBytes());
		earlier.setLastModified(backup.lastModified() - 60000);
		// the app is installed again: its own data goes, the files on the external storage stay
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the preferences and the nswallet directory imitates a reinstall.
		AppInstance.getDefaultPreferences().edit().clear().commit();
		for (File file : app.getDir("nswallet", 0).listFiles())
			file.delete();
		CloudSteps.freshStart();

		offerAfterLinkingDropbox(backup.getName());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting restores the wallet and restarts the login; the old password then opens it.
		AppDriver.waitFor("the restart", () -> AppDriver.started(NSWalletLogin.class) != null);
		assertTrue(CloudSteps.folders(AppDriver.logIn("old")).contains("Restored"));
	}

	/** First start: the user sets up the cloud, links Dropbox and comes back to the login, which offers the named backup. */
	private static NSWalletLogin offerAfterLinkingDropbox(String backupName) {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent starts the login as the launcher would; setup runs it through create,
		// start and resume.
		ActivityController<NSWalletLogin> start = Robolectric.buildActivity(NSWalletLogin.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		CloudSteps.cloudOffer(start.get()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ac_Preference settings = AppDriver.follow(Ac_Preference.class);
		// The login is paused and stopped while the settings are in front and is resumed after
		// linking, as when the user returns; the offer appears then.
		start.pause().stop();
		CloudSteps.linkDropbox(settings, settings.findViewById(android.R.id.list));
		start.restart().start().resume();
		String offer = "A backup was found. Restore the wallet from " + backupName + "?";
		AppDriver.waitFor("the offer", () -> offer.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return start.get();
	}

	/** A new phone whose Dropbox holds a backup another phone uploaded: the first start offers it. */
	private static NSWalletLogin cloudBackupOffered() throws Exception {
		CloudSteps.standIn("Dropbox/Backups").mkdirs();
		Files.write(CloudSteps.standIn("Dropbox/Backups/nswb-20990101-100000-manual.zip").toPath(), "from another phone".getBytes());
		return offerAfterLinkingDropbox("nswb-20990101-100000-manual.zip");
	}

	/**
	 * No new login is started and the offer is closed; entering a password twice then creates a
	 * wallet that shows Banking and Internet.
	 */
	private static void createWalletOn(NSWalletLogin login) {
		AppDriver.settle();
		assertNull(AppDriver.started(NSWalletLogin.class));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		LoginSteps.type(login, "pw", "pw");
		assertTrue(CloudSteps.folders(AppDriver.follow(NSWalletMainScreen.class)).containsAll(Arrays.asList("Banking", "Internet")));
	}

	@Test
	public void startingWithANewWalletInsteadOfTheCloudBackupCreatesIt() throws Exception {
		NSWalletLogin login = cloudBackupOffered();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offer's view is a list; the nsw_smart_btn_negative row is chosen and then confirmed
		// with the positive button.
		CloudSteps.tap((ListView) shadowOf(offer).getView(), login.getString(R.string.nsw_smart_btn_negative));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		createWalletOn(login);
	}

	@Test
	public void cancellingTheCloudBackupOfferCreatesANewWallet() throws Exception {
		NSWalletLogin login = cloudBackupOffered();
		// The negative button gives the same result as choosing a new wallet.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		createWalletOn(login);
	}

	@Test
	public void withoutACloudTheLoginPanelOpensTheCloudSettings() {
		CloudSteps.createWallet("pw");
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		View notSet = login.findViewById(R.id.linearCloudNotSet);
		AppDriver.waitFor("the cloud panel", () -> notSet.getVisibility() == View.VISIBLE);
		// With no cloud, only the not-set panel shows, and clicking it opens the cloud settings.
		assertEquals(View.GONE, login.findViewById(R.id.linearCloudSet).getVisibility());
		notSet.performClick();
		ListView cloud = AppDriver.follow(Ac_Preference.class).findViewById(android.R.id.list);
		CloudSteps.assertShows(cloud, "Link to Dropbox Not configured");
	}
}
