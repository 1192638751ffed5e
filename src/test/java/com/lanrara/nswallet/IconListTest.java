/*
 * Robolectric tests for the list-style icon picker used by items, and a helper that reads an item
 * back from the store. One test creates an item inside the Banking folder, picks "Paypal" from the
 * list that opens, then changes it to "Visa" through the row's context menu. The other test checks
 * how the list is grouped and that the search action filters it and restores it. openIconList and
 * item are package-level so other test classes can reuse them.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.lanrara.nswallet.icons.IconListAdapter;
import com.lanrara.nswallet.icons.NSWalletIconList;
import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IconListTest {

	@Test
	public void newItemTakesTheIconPickedInTheListAndItsMenuChangesIt() throws Exception {
		NSWalletMainScreen main = CsvIconsSteps.newWallet();
		ListView items = main.findViewById(R.id.listViewMain);
		// Entering Banking first puts the new item in that folder, which is the folder item()
		// later scans.
		CsvIconsSteps.tapRow(items, main.getString(R.string.nsw_banking));
		shadowOf(main).clickMenuItem(R.id.itemNew);
		CsvIconsSteps.choose("New item");
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.editTextItem)).setText("Travel card");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Confirming the new item's name launches the icon list without any further tap.
		NSWalletIconList icons = AppDriver.follow(NSWalletIconList.class);
		CsvIconsSteps.tapRow(icons.findViewById(R.id.listViewIcons), "Paypal");
		assertTrue(icons.isFinishing());
		// The first icon is only read from the store after the main screen has been brought back.
		CsvIconsSteps.comeBack(main);
		assertEquals("paypal", item("Travel card").icon);

		CsvIconsSteps.row(items, "Travel card").findViewById(R.id.imageViewContextItem).performClick();
		CsvIconsSteps.choose("Change icon");
		icons = AppDriver.follow(NSWalletIconList.class);
		CsvIconsSteps.tapRow(icons.findViewById(R.id.listViewIcons), "Visa");
		assertTrue(icons.isFinishing());
		// Unlike the first pick, no return to the main screen comes before this check.
		assertEquals("visa", item("Travel card").icon);
	}

	@Test
	public void listShowsTheIconsUnderTheirGroupsAndSearchFiltersThem() {
		NSWalletIconList icons = openIconList(CsvIconsSteps.newWallet());
		ListView list = icons.findViewById(R.id.listViewIcons);
		List<String> rows = AppDriver.rows(list);
		// The 130 rows include the nine group headers checked below, which leaves 121 icon rows.
		assertEquals(130, rows.size());
		List<String> headers = new ArrayList<>();
		// rowAt separates header rows from icon rows, so the headers are collected in display
		// order.
		for (int i = 0; i < rows.size(); i++)
			if (((IconListAdapter) list.getAdapter()).rowAt(i).isHeader)
				headers.add(rows.get(i));
		assertEquals(Arrays.asList("General", "Finance", "Internet", "Phones", "Computers", "Software", "Transport", "Miscellaneous", "Games"), headers);

		Menu menu = CsvIconsSteps.menu(icons);
		// This icon list's menu has no remove action.
		assertNull(menu.findItem(R.id.itemRemove));
		MenuItem search = menu.findItem(R.id.itemSearch);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("VISA", false);
		AppDriver.settle();
		assertEquals(Arrays.asList("Visa", "Visadebit", "Visaelectron"), AppDriver.rows(list));
		// Collapsing the search brings back the full list, headers included, the same as the
		// snapshot taken before the search.
		search.collapseActionView();
		AppDriver.settle();
		assertEquals(rows, AppDriver.rows(list));
	}

	/** From a new wallet's main screen: the Banking folder, the options of its sample item, Change icon. */
	static NSWalletIconList openIconList(NSWalletMainScreen main) {
		ListView items = main.findViewById(R.id.listViewMain);
		CsvIconsSteps.tapRow(items, main.getString(R.string.nsw_banking));
		CsvIconsSteps.row(items, "Credit card (sample)").findViewById(R.id.imageViewContextItem).performClick();
		CsvIconsSteps.choose("Change icon");
		return AppDriver.follow(NSWalletIconList.class);
	}

	/** The item of the current folder with the given name, as the store holds it. */
	static WalletItem item(String label) throws WalletException {
		// Scans listAll of the current folder in order and returns the first item whose name
		// equals the label exactly, or null when no item matches.
		for (Object item : WalletStore.getInstance().listAll())
			if (((WalletItem) item).name.equals(label))
				return (WalletItem) item;
		return null;
	}
}
