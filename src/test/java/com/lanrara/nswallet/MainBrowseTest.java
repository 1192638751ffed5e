/*
 * Browses the sample wallet on the main screen: folders, items, the ways back up, the most viewed,
 * recently viewed and expiring lists, and search. start opens the screen through MainSteps, writes
 * the three list switches and calls comeBack so the screen reads them again; rows, tap, option,
 * alert and press also come from MainSteps. path reads the breadcrumb, which ends with a slash at
 * every level. search drives the search dialog and waits for either of its outcomes.
 */
package com.lanrara.nswallet;

import static com.lanrara.nswallet.MainSteps.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainBrowseTest {

	/**
	 * In the tests below these flags add Recently viewed, Most viewed and Expiring rows above the
	 * folders at the root.
	 */
	private static NSWalletMainScreen start(boolean mostly, boolean recently, boolean expired) {
		NSWalletMainScreen main = open();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		prefs.edit().putBoolean("mostly", mostly).putBoolean("recently", recently).putBoolean("expired", expired).commit();
		comeBack(main);
		return main;
	}

	private static String path(NSWalletMainScreen main) {
		return AppDriver.text(main.findViewById(R.id.textViewPath));
	}

	@Test
	public void mainListOpensFoldersAndItemsAndGoesBackUp() {
		NSWalletMainScreen main = start(false, false, false);
		assertEquals(asList("Banking", "Internet", "Read me"), rows(main));
		assertEquals("/", path(main));
		assertEquals(View.GONE, main.findViewById(R.id.linearLayoutItemHeader).getVisibility());

		tap(main, "Banking");
		assertEquals(asList("Credit card (sample)"), rows(main));
		assertEquals("/Banking/", path(main));
		assertEquals("Banking", AppDriver.text(main.findViewById(R.id.textItemBigHeader)));
		tap(main, "Credit card (sample)");
		assertEquals("/Banking/Credit card (sample)/", path(main));
		// Inside an item the rows are its fields; the first one holds the sample card number.
		assertTrue(rows(main).toString(), rows(main).get(0).contains("1234 5678 XXXX XXXX"));

		// The back arrow, the home option and the system back each go up one level; back at the
		// root without backup_exit leaves the screen open.
		click(main.findViewById(R.id.imageViewBack));
		assertEquals(asList("Credit card (sample)"), rows(main));
		option(main, android.R.id.home);
		assertEquals("/", path(main));
		tap(main, "Internet");
		main.onBackPressed();
		AppDriver.settle();
		assertEquals(asList("Banking", "Internet", "Read me"), rows(main));
		main.onBackPressed();
		assertFalse(main.isFinishing());

		// With backup_exit on, back at the root asks to log out and the positive answer finishes
		// the screen.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("backup_exit", true).commit();
		main.onBackPressed();
		AlertDialog ask = alert();
		assertEquals(main.getString(R.string.nsw_really_logout), message(ask));
		press(ask, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void mostAndRecentlyViewedListTheItemsOpenedWithTheirPath() {
		NSWalletMainScreen main = start(true, true, false);
		assertEquals(asList("Recently viewed", "Most viewed", "Banking", "Internet", "Read me"), rows(main));
		// Support is opened twice and Read me once, so Most viewed lists Support first and
		// Recently viewed lists Read me first; each row joins the name with its parent path.
		for (int i = 0; i < 2; i++) {
			tap(main, "Internet");
			tap(main, "Support");
			main.onBackPressed();
			main.onBackPressed();
		}
		tap(main, "Read me");
		main.onBackPressed();
		AppDriver.settle();

		tap(main, "Most viewed");
		assertEquals("/Most viewed/", path(main));
		assertEquals(asList("Support Internet/", "Read me /"), rows(main));
		main.onBackPressed();
		tap(main, "Recently viewed");
		assertEquals(asList("Read me /", "Support Internet/"), rows(main));
		tap(main, "Support");
		assertTrue(rows(main).toString(), rows(main).get(0).endsWith("support@sample-wallet.example"));
	}

	@Test
	public void expiringListsItemsWithAnExpiryDate() {
		NSWalletMainScreen main = start(false, false, true);
		assertEquals(asList("Expiring", "Banking", "Internet", "Read me"), rows(main));
		TextView title = row(main, "Expiring").findViewById(R.id.textItemName);
		// The Expiring row's name is pure red, and its one item is marked Expired.
		assertEquals(Color.rgb(255, 0, 0), title.getCurrentTextColor());
		tap(main, "Expiring");
		assertEquals(asList("Credit card (sample) Expired"), rows(main));
		tap(main, "Credit card (sample)");
		assertTrue(rows(main).toString(), rows(main).get(0).contains("1234 5678 XXXX XXXX"));
	}

	private static void search(NSWalletMainScreen main, String query) {
		option(main, R.id.itemSearch);
		AlertDialog dialog = alert();
		type(dialog, query);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// The wait ends either on a new dialog that is not a progress dialog, as with no results,
		// or when the current entry is the search list with id __SRCH__.
		AppDriver.waitFor("search", () -> alert() != dialog && !(alert() instanceof ProgressDialog)
				|| WalletStore.getInstance().getCurrentEntry().id.equals("__SRCH__"));
	}

	@Test
	public void searchShowsHighlightedHitsAndClearingItGoesBackToTheRoot() {
		NSWalletMainScreen main = start(false, false, false);
		search(main, "CREDIT");
		assertEquals(asList("Credit card (sample) Banking/"), rows(main));
		Spanned name = (Spanned) ((TextView) row(main, "Credit").findViewById(R.id.textItemName)).getText();
		// The span covers characters 0 to 6, the six letters of Credit, so the upper-case query
		// still marks the mixed-case name.
		BackgroundColorSpan mark = name.getSpans(0, name.length(), BackgroundColorSpan.class)[0];
		assertEquals(asList(0, 6), asList(name.getSpanStart(mark), name.getSpanEnd(mark)));

		// Choosing search again while results show clears the search and returns to the root.
		option(main, R.id.itemSearch);
		assertEquals("/", path(main));
		assertEquals(asList("Banking", "Internet", "Read me"), rows(main));
	}

	@Test
	public void searchMatchesItemNamesAndFieldValuesButNotFolders() {
		NSWalletMainScreen main = start(false, false, false);
		search(main, "SUPPORT@");
		assertEquals(asList("Support Internet/"), rows(main));
		// No log line may hold the matched field value.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("support@sample-wallet.example")));
		option(main, R.id.itemSearch);
		// Folder names are not searched, so Banking gives the no-results dialog, and its negative
		// button leaves the root list showing.
		search(main, "Banking");
		assertEquals(main.getString(R.string.nsw_no_search_results), message(alert()));
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(asList("Banking", "Internet", "Read me"), rows(main));
	}

	@Test
	public void searchHitMenuGoesToTheLocationAndCopiesTheItem() {
		NSWalletMainScreen main = start(false, false, false);
		search(main, "read me");
		// menu6search opens the hit at its own location; menu4search shows the bottom bar naming
		// the item, and menu6search still jumps into /Banking/ after that.
		choose(menuFor(main, "Read me"), R.id.menu6search);
		assertEquals("/Read me/", path(main));
		click(main.findViewById(R.id.imageViewBack));
		assertEquals("/", path(main));
		search(main, "credit");
		choose(menuFor(main, "Credit card (sample)"), R.id.menu4search);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutBottom).getVisibility());
		assertEquals("Credit card (sample)", AppDriver.text(main.findViewById(R.id.textViewBottom)));
		choose(menuFor(main, "Credit card (sample)"), R.id.menu6search);
		assertEquals("/Banking/Credit card (sample)/", path(main));
		assertTrue(rows(main).toString(), rows(main).get(0).contains("1234 5678 XXXX XXXX"));
	}
}
