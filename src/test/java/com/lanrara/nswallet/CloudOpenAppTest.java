/*
 * Checks that, when a launchable cloud edition activity is known to the package manager, tapping
 * Sync backups first asks the user. Confirming then starts that activity with a send intent that
 * carries a task text.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class CloudOpenAppTest {

	@Test
	public void syncBackupsOpensTheCloudEditionWhenItIsInstalled() {
		ComponentName cloud = new ComponentName("com.lanrara.nswallet.cloud", NSWalletLogin.class.getName());
		// Robolectric's package manager knows only what the test adds. Registering the component
		// with a MAIN/LAUNCHER filter is what makes the app see the cloud edition as installed.
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(cloud);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(cloud, launcher);

		// Null means the tap itself started no activity; the question comes first.
		assertNull(CloudSteps.tapSyncBackups());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The cloud edition of the app keeps your backups in cloud storage. Open it?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		// The activity is started only after the positive button is clicked and pending work has
		// run.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cloud, open.getComponent());
		assertEquals(Intent.ACTION_SEND, open.getAction());
		assertEquals("create_nswallet_task", open.getStringExtra(Intent.EXTRA_TEXT));
	}
}
