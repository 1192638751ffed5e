/*
 * Checks that, when the cloud edition is not installed, tapping Sync backups in a new wallet's
 * settings starts a view of the cloud edition's store page.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudOpenAppFreeEditionTest {

	@Test
	public void syncBackupsOffersTheCloudEditionsStorePageWhenItIsMissing() {
		Intent store = CloudSteps.tapSyncBackups();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lanrara.nswallet.cloud", store.getDataString());
	}
}
