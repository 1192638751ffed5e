package com.lanrara.nswallet;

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
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPremiumFreeEditionTest {

	private Ac_Preference settings;

	@Before
	public void openSettings() {
		PremiumSteps.billing();
		NSWalletMainScreen main = enter(launchLogin(), "pw");
		shadowOf(main).clickMenuItem(R.id.itemOptions);
		settings = AppDriver.follow(Ac_Preference.class);
	}

	@Test
	public void everyPremiumSettingAnswersAFreeUserWithThePremiumNoticeWhoseBuyAsksTheStore() {
		ListView list = SettingsSteps.premium(settings);
		AlertDialog themes = click(list, "themes");
		((Gallery) themes.findViewById(R.id.galleryTheme)).setSelection(3);
		press(themes, AlertDialog.BUTTON_POSITIVE);
		closeNotice();
		shadowOf(click(list, "fonts_list")).clickOnItem(2);
		closeNotice();
		// Each boolean premium setting is tapped and the notice closed; the key must end up stored
		// as off.
		for (String key : new String[] {"mostly", "recently", "expired", "social_icons", "auto_login"}) {
			click(list, key);
			closeNotice();
			// With true as the fallback, the check fails if the key is missing, so the setting
			// must be stored as false after the refusal.
			assertFalse(key, prefs().getBoolean(key, true));
		}
		click(list, "password_tip");
		closeNotice();
		assertEquals("0", prefs().getString("themes", null));
		assertEquals("0", prefs().getString("fonts_list", null));
		// The tip's notice appears before any tip is typed, so no tip is stored.
		assertNull(prefs().getString("password_tip", null));
		// The positive button on the notice is the buy; it is pressed only once in the test.
		press(click(list, "mostly"), AlertDialog.BUTTON_POSITIVE);
		assertAskedAndUnpaid(PurchaseManager.premiumProduct);
	}

	@Test
	public void thePremiumScreenCheckboxOffersPremiumAndBuyingAsksTheStore() {
		ListView premiumList = SettingsSteps.premium(settings);
		AlertDialog offer = click(premiumList, "premium");
		assertEquals(settings.getString(R.string.nsw_premium_msg), message(offer));
		press(offer, AlertDialog.BUTTON_POSITIVE);
		assertAskedAndUnpaid(PurchaseManager.premiumProduct);
		// The buy box is the screen's first row and stays unchecked while the purchase is not
		// complete.
		assertFalse(((CheckBoxPreference) premiumList.getAdapter().getItem(0)).isChecked());
	}

	/** Taps the row of the preference with the given key; returns the dialog on screen then. */
	private static AlertDialog click(ListView list, String key) {
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				AppDriver.settle();
				return showing();
			}
		fail("no setting " + key);
		return null;
	}

	/**
	 * Every refused change shows the same premium_list message; the negative button closes it
	 * without buying.
	 */
	private void closeNotice() {
		AlertDialog notice = showing();
		assertEquals(settings.getString(R.string.premium_list), message(notice));
		press(notice, AlertDialog.BUTTON_NEGATIVE);
	}
}
