/*
 * Checks on a logged-in free edition that premium features lead to the purchase flow. The @Before
 * step prepares billing through PremiumSteps and then logs in, and assertAskedAndUnpaid checks
 * that the premium product was requested but not granted.
 */
package com.lanrara.nswallet;

import static com.lanrara.nswallet.PremiumSteps.assertAskedAndUnpaid;
import static com.lanrara.nswallet.PremiumSteps.enter;
import static com.lanrara.nswallet.AppDriver.launchLogin;
import static com.lanrara.nswallet.PremiumSteps.message;
import static com.lanrara.nswallet.PremiumSteps.press;
import static com.lanrara.nswallet.PremiumSteps.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.lanrara.nswallet.icons.NSWalletIconList;
import com.lanrara.nswallet.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenPremiumFreeEditionTest {

	private NSWalletMainScreen main;

	@Before
	public void openMainScreen() {
		PremiumSteps.billing();
		main = enter(launchLogin(), "pw");
	}

	@Test
	public void searchOffersPremiumAndBuyingAsksTheStore() {
		// Accepting the search offer asks the store for the premium product.
		shadowOf(main).clickMenuItem(R.id.itemSearch);
		AlertDialog offer = showing();
		assertEquals(main.getString(R.string.nsw_premium_msg), message(offer));
		press(offer, AlertDialog.BUTTON_POSITIVE);
		assertAskedAndUnpaid(PurchaseManager.premiumProduct);
	}

	@Test
	public void thePremiumMenuItemAsksTheStore() {
		// This menu item goes straight to the purchase and starts no settings screen.
		shadowOf(main).clickMenuItem(R.id.itemPremiumFeatures);
		assertAskedAndUnpaid(PurchaseManager.premiumProduct);
		assertNull(AppDriver.started(Ac_Preference.class));
	}

	@Test
	public void sharingAnItemOrAddingAnIconOffersPremium() {
		// Builds the Read me row straight from the adapter, found by the localized readme string,
		// and clicks its context icon.
		ListView list = main.findViewById(R.id.listViewMain);
		int readMe = AppDriver.rows(list).indexOf(main.getString(R.string.nsw_readme));
		list.getAdapter().getView(readMe, null, list).findViewById(R.id.imageViewContextItem).performClick();
		main.contextDialog.findViewById(R.id.menu6).performClick();
		AlertDialog offer = showing();
		assertEquals(main.getString(R.string.nsw_premium_msg), message(offer));
		// Declining the offer must start no chooser: the loop drains every started intent and
		// fails on a share.
		press(offer, AlertDialog.BUTTON_NEGATIVE);
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
			assertNotEquals(Intent.ACTION_CHOOSER, next.getAction());

		// Adding an icon from the same item's icon list also offers premium, and accepting asks
		// the store.
		list.getAdapter().getView(readMe, null, list).findViewById(R.id.imageViewContextItem).performClick();
		main.contextDialog.findViewById(R.id.menu2).performClick();
		NSWalletIconList icons = AppDriver.follow(NSWalletIconList.class);
		shadowOf(icons).clickMenuItem(R.id.itemNew);
		offer = showing();
		assertEquals(main.getString(R.string.nsw_premium_msg), message(offer));
		press(offer, AlertDialog.BUTTON_POSITIVE);
		assertAskedAndUnpaid(PurchaseManager.premiumProduct);
	}
}
