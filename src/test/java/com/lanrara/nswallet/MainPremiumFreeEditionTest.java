/*
 * Without premium, search offers the premium dialog; accepting it leaves the app unpaid, and the
 * premium features option then starts no settings screen while the main screen stays open.
 */
package com.lanrara.nswallet;

import static com.lanrara.nswallet.MainSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lanrara.nswallet.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPremiumFreeEditionTest {

	@Test
	public void searchWithoutPremiumOffersItAndBuyingStaysUnpaid() {
		NSWalletMainScreen main = open();
		option(main, R.id.itemSearch);
		AlertDialog offer = alert();
		assertEquals(main.getString(R.string.nsw_premium_title), shadowOf(offer).getTitle().toString());
		press(offer, AlertDialog.BUTTON_POSITIVE);
		assertFalse(AppInstance.isPremium());
		option(main, R.id.itemPremiumFeatures);
		assertNull(AppDriver.started(Ac_Preference.class));
		assertFalse(main.isFinishing());
	}
}
