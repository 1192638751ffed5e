/*
 * Covers the premium offers, sale banner, rating prompt and purchase handling that the login
 * screen shows in the free edition, driven through PremiumSteps and AppDriver.launchLogin. The
 * @Before step sets billing up with no product argument; one test calls it again with the premium
 * product. Most tests log in once with enter, then rewrite timing preferences as multiples of DAY
 * back from now and relaunch the login screen to see which banner, dialog or store request
 * follows. assertAskedAndUnpaid is the common end check after a buy action, given the product the
 * request should name.
 */
package com.lanrara.nswallet;

import static com.lanrara.nswallet.PremiumSteps.DAY;
import static com.lanrara.nswallet.PremiumSteps.assertAskedAndUnpaid;
import static com.lanrara.nswallet.PremiumSteps.enter;
import static com.lanrara.nswallet.AppDriver.launchLogin;
import static com.lanrara.nswallet.PremiumSteps.message;
import static com.lanrara.nswallet.PremiumSteps.prefs;
import static com.lanrara.nswallet.PremiumSteps.press;
import static com.lanrara.nswallet.PremiumSteps.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lanrara.nswallet.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginPremiumFreeEditionTest {

	@Before
	public void freshProcess() {
		// Called with no product, so each test starts unpaid unless it calls billing again.
		PremiumSteps.billing();
	}

	@Test
	public void buyPremiumButtonAsksTheStoreThroughTheBillingBindAndStaysUnpaid() {
		NSWalletLogin login = launchLogin();
		// Launching the login screen starts a billing service bind; the action and package
		// identify the store's billing service.
		Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
		assertEquals("com.android.vending", bind.getPackage());
		login.findViewById(R.id.buttonBuyPremium).performClick();
		AlertDialog offer = showing();
		assertEquals(login.getString(R.string.premium_list), message(offer));
		// Accepting the offer must ask for the normal premium product, and the buy button stays
		// visible because nothing was paid.
		press(offer, AlertDialog.BUTTON_POSITIVE);
		assertAskedAndUnpaid(PurchaseManager.premiumProduct);
		assertEquals(View.VISIBLE, login.findViewById(R.id.buttonBuyPremium).getVisibility());
	}

	@Test
	public void sixMonthsOfUseShowTheSaleBannerWhoseButtonAsksForTheSale() {
		enter(launchLogin(), "pw");
		// 200 days of use is past the six-month mark, so the sale banner shows and replaces the
		// buy button.
		prefs().edit().putLong("start_app_using_for_marketing_action", System.currentTimeMillis() - 200 * DAY).commit();
		NSWalletLogin login = launchLogin();
		assertEquals(View.VISIBLE, login.findViewById(R.id.linearChristmas).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.buttonBuyPremium).getVisibility());
		// The text under the sale image starts with the days left, 7 when the sale has just begun.
		assertTrue(AppDriver.text(login.findViewById(R.id.txtUnderImage)).startsWith("7 "));
		login.findViewById(R.id.btnChristmas).performClick();
		assertAskedAndUnpaid(PurchaseManager.premiumSaleProduct);
	}

	@Test
	public void theSaleLastsAWeekAndReturnsOnlySixMonthsAfterItBegan() {
		enter(launchLogin(), "pw");
		long now = System.currentTimeMillis();
		// using_more_than_two_four_month at -1 keeps the usage offer out of the way so only the
		// sale is in play; both sale keys are six and a half days back, leaving one day shown.
		prefs().edit().putLong("start_app_using_for_marketing_action", now - 400 * DAY).putLong("using_more_than_two_four_month", -1)
				.putLong("start_marketing_more_than_six_months", now - 6 * DAY - DAY / 2).putLong("start_last_more_than_six_month", now - 6 * DAY - DAY / 2).commit();
		NSWalletLogin login = launchLogin();
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnChristmas).getVisibility());
		assertTrue(AppDriver.text(login.findViewById(R.id.txtUnderImage)).startsWith("1 " + login.getString(R.string.nsw_day1)));

		// Eight days after the start the week is over: the banner hides, the buy button returns
		// and the sale start is written as 0, which the -5 default tells apart from a removed key.
		prefs().edit().putLong("start_marketing_more_than_six_months", now - 8 * DAY).putLong("start_last_more_than_six_month", now - 8 * DAY).commit();
		login = launchLogin();
		assertEquals(View.GONE, login.findViewById(R.id.linearChristmas).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.buttonBuyPremium).getVisibility());
		assertEquals(0L, prefs().getLong("start_marketing_more_than_six_months", -5));

		// Putting the last sale start 181 days back, past six months, brings the banner back even
		// though the other sale key is now 0.
		prefs().edit().putLong("start_last_more_than_six_month", now - 181 * DAY).commit();
		login = launchLogin();
		assertEquals(View.VISIBLE, login.findViewById(R.id.linearChristmas).getVisibility());
	}

	@Test
	public void twoMonthsOfUseOfferPremiumOnceAndItsButtonAsksTheStore() {
		enter(launchLogin(), "pw");
		// 61 days of use is past two months, so the first usage offer opens with 2 in its message;
		// accepting asks for the normal premium product.
		prefs().edit().putLong("start_app_using_for_marketing_action", System.currentTimeMillis() - 61 * DAY).commit();
		NSWalletLogin login = launchLogin();
		AlertDialog offer = showing();
		assertTrue(message(offer), message(offer).contains(" 2 "));
		press(offer, AlertDialog.BUTTON_POSITIVE);
		assertAskedAndUnpaid(PurchaseManager.premiumProduct);
		// A second launch shows no dialog, so the two-month offer comes only once.
		launchLogin();
		assertNull(showing());
	}

	@Test
	public void theUsageOfferComesOnceMoreTwoMonthsLaterThenNever() {
		enter(launchLogin(), "pw");
		long now = System.currentTimeMillis();
		// 122 days of use with the previous offer 59 days back is under two months since that
		// offer, so nothing shows; moving it to 61 days back brings the second offer, which names
		// 4.
		prefs().edit().putLong("start_app_using_for_marketing_action", now - 122 * DAY).putLong("using_more_than_two_four_month", now - 59 * DAY).commit();
		launchLogin();
		assertNull(showing());
		prefs().edit().putLong("using_more_than_two_four_month", now - 61 * DAY).commit();
		launchLogin();
		AlertDialog offer = showing();
		assertTrue(message(offer), message(offer).contains(" 4 "));
		// Declining the second offer writes -1 to the key, after which the next launch shows no
		// usage offer.
		press(offer, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-1L, prefs().getLong("using_more_than_two_four_month", 0));
		assertAskedAndUnpaid();
		launchLogin();
		assertNull(showing());
	}

	@Test
	public void everyHundredthStartOffersPremiumToAFreeUser() {
		enter(launchLogin(), "pw");
		// starts_counter grows by one on each login start, so 98 becomes 99 on the next launch
		// with no offer and 100 on the one after, which shows the offer naming 100.
		prefs().edit().putInt("starts_counter", 98).commit();
		launchLogin();
		assertNull(showing());
		NSWalletLogin login = launchLogin();
		AlertDialog offer = showing();
		assertEquals(login.getString(R.string.nsw_premium_title), shadowOf(offer).getTitle().toString());
		assertTrue(message(offer), message(offer).contains(" 100 "));
		press(offer, AlertDialog.BUTTON_POSITIVE);
		assertAskedAndUnpaid(PurchaseManager.premiumProduct);
	}

	@Test
	public void everyHundredthStartAsksAPremiumUserToRateOnceRated() {
		// Billing again with the premium product owned makes this a premium user, so the hundredth
		// start asks for a rating instead of offering premium.
		PremiumSteps.billing(PurchaseManager.premiumProduct);
		enter(launchLogin(), "pw");
		assertTrue(AppInstance.isPremium());
		prefs().edit().putInt("starts_counter", 99).commit();
		NSWalletLogin login = launchLogin();
		AlertDialog rate = showing();
		assertEquals(login.getString(R.string.nsw_rate_us_message), message(rate));
		press(rate, AlertDialog.BUTTON_POSITIVE);
		// The rate link here is a fixed package string rather than the running package name used
		// on the about screen.
		Intent market = shadowOf(login).getNextStartedActivity();
		assertEquals("market://details?id=com.lanrara.nswallet", market.getDataString());
		// Once the user has chosen to rate, the next hundredth start, 200, shows nothing.
		prefs().edit().putInt("starts_counter", 199).commit();
		launchLogin();
		assertNull(showing());
	}

	@Test
	public void aStoreReportedPurchaseIsRecordedUntilTheStoreCheckAtABackupFindsNoneAndResetsItsSettings() {
		enter(launchLogin(), "pw");
		// A store result whose purchase data names the premium product; passing it as the result
		// for request code 10001 makes the app premium and turns the mostly flag on.
		Intent bought = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + PurchaseManager.premiumProduct + "\"}");
		shadowOf(launchLogin()).callOnActivityResult(10001, Activity.RESULT_OK, bought);
		assertTrue(AppInstance.isPremium());
		assertTrue(prefs().getBoolean("mostly", false));
		// These settings make a backup due at the next login and set premium-only choices; that
		// launch finds no purchase, ends premium, puts themes and fonts back to 0, clears the
		// listed flags and removes password_tip.
		prefs().edit().putString("previous_version", "2.0").putString("backup_level", "2").putString("last_backup", "not_set").putBoolean("data_changed", true)
				.putString("themes", "3").putString("fonts_list", "2").putBoolean("recently", true).putBoolean("expired", true)
				.putBoolean("social_icons", true).putBoolean("auto_login", true).putString("password_tip", "tip").commit();
		NSWalletLogin login = launchLogin();
		assertFalse(AppInstance.isPremium());
		assertEquals("0", prefs().getString("themes", null));
		assertEquals("0", prefs().getString("fonts_list", null));
		for (String flag : new String[] {"mostly", "recently", "expired", "social_icons", "auto_login"})
			assertFalse(flag, prefs().getBoolean(flag, true));
		assertNull(prefs().getString("password_tip", null));
		assertEquals(View.VISIBLE, login.findViewById(R.id.buttonBuyPremium).getVisibility());
	}
}
