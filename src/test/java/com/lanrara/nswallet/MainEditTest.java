/*
 * Drives the main wallet screen through creating, deleting, renaming, re-iconing, copying and
 * moving entries, checking both the visible rows and what the store holds. Each test starts from a
 * new wallet through open(), whose sample entries (Read me, Banking holding Credit card (sample),
 * Internet holding Support) are what the assertions count on. The MainSteps helpers settle the
 * main looper after each click, and alert() and getLatestDialog() return whatever opened last, so
 * the order of steps decides which dialog each check reads.
 */
package com.lanrara.nswallet;

import static com.lanrara.nswallet.MainSteps.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.lanrara.nswallet.icons.NSWalletIconList;
import com.lanrara.nswallet.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainEditTest {

	/**
	 * AlertDialog has no public getter for its title, so it is read from the Robolectric shadow.
	 */
	private static String shadowTitle(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	/**
	 * Runs the whole new-entry flow: New in the options menu, the given popup row (menu1new for a
	 * folder, menu2new for an item), the name typed into the first EditText of the latest alert,
	 * then OK. The closed dialog is returned so callers can still check its title.
	 */
	private static AlertDialog addNew(NSWalletMainScreen main, int row, String name) {
		option(main, R.id.itemNew);
		choose(ShadowDialog.getLatestDialog(), row);
		AlertDialog dialog = alert();
		type(dialog, name);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		return dialog;
	}

	@Test
	public void newFolderIsCreatedAndGetsTheIconPickedInTheGrid() {
		NSWalletMainScreen main = open();
		option(main, R.id.itemNew);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("New folder", AppDriver.text(popup.findViewById(R.id.menu1new)));
		assertEquals("New item", AppDriver.text(popup.findViewById(R.id.menu2new)));
		choose(popup, R.id.menu1new);
		AlertDialog dialog = alert();
		assertEquals(main.getString(R.string.nsw_new_folder), shadowTitle(dialog));
		type(dialog, "Cars");
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		WalletItem cars = entry("Cars");
		assertTrue(cars.isFolder);
		NSWalletIconGrid grid = AppDriver.follow(NSWalletIconGrid.class);
		assertEquals(cars.id, grid.getIntent().getStringExtra("extra_folderid"));
		GridView icons = grid.findViewById(R.id.iconGrid);
		// The grid's adapter items are drawable resource ids, and getString on such an id yields
		// the resource's file path, which is compared below with the icon saved on the folder.
		String path = grid.getResources().getString((Integer) icons.getAdapter().getItem(1));
		icons.performItemClick(null, 1, 0);
		assertTrue(grid.isFinishing());
		// Clicking position 1 closes the grid and stores that icon on the folder, so the picked
		// path must end in icon_<stored icon>_theme0.png.
		assertTrue(path, path.endsWith("icon_" + entry("Cars").icon + "_theme0.png"));

		// A pause and resume play the return from the grid, so the main screen reloads its rows.
		comeBack(main);
		tap(main, "Cars");
		assertEquals(asList(), rows(main));
		// An empty folder shows no rows but the empty placeholder, whose add text opens the same
		// New popup as the options menu.
		View empty = main.findViewById(R.id.linearEmpty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(main.getString(R.string.nsw_add_item), AppDriver.text(empty.findViewById(R.id.textViewAdd)));
		click(empty.findViewById(R.id.textViewAdd));
		assertEquals("New folder", AppDriver.text(ShadowDialog.getLatestDialog().findViewById(R.id.menu1new)));
	}

	@Test
	public void newItemIsCreatedAndOpensTheIconList() {
		NSWalletMainScreen main = open();
		AlertDialog dialog = addNew(main, R.id.menu2new, "Gym");
		assertEquals(main.getString(R.string.nsw_new_item), shadowTitle(dialog));
		WalletItem gym = entry("Gym");
		assertFalse(gym.isFolder);
		// A new item goes to the icon list in default mode, keyed by the item id; the int casts
		// make assertEquals compare plain numbers.
		Intent icons = AppDriver.started(NSWalletIconList.class);
		assertEquals((int) IconConstants.MODE_DEFAULT, icons.getIntExtra("extra_icontype", -1));
		assertEquals(gym.id, icons.getStringExtra("extra_itemid"));
	}

	@Test
	public void specialNameMakesTheHiddenItemThatStripsTheScreen() {
		NSWalletMainScreen main = open();
		// This reserved name skips the icon list and gets a fixed icon; opening the item hides
		// relativeLayout1 and the item header.
		addNew(main, R.id.menu2new, "Angelina Jolie");
		assertNull(AppDriver.started(NSWalletIconList.class));
		assertEquals("jolie", entry("Angelina Jolie").icon);
		tap(main, "Angelina Jolie");
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayout1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.linearLayoutItemHeader).getVisibility());
	}

	@Test
	public void newInFieldModeOpensTheFieldEditor() {
		NSWalletMainScreen main = open();
		// With an item open the list shows its fields, and New starts the field editor instead of
		// the folder/item popup.
		tap(main, "Read me");
		option(main, R.id.itemNew);
		assertNotNull(AppDriver.started(NSWalletFieldEdit.class));
	}

	@Test
	public void deleteFromTheMenuRemovesItemsButRefusesFullFolders() {
		NSWalletMainScreen main = open();
		choose(menuFor(main, "Read me"), R.id.menu1);
		AlertDialog ask = alert();
		assertEquals("Delete the item 'Read me'?", message(ask));
		press(ask, AlertDialog.BUTTON_POSITIVE);
		assertFalse(rows(main).contains("Read me"));
		assertNull(entry("Read me"));

		// Confirming the delete of a folder that still holds an item only raises a second alert;
		// the folder stays in the store.
		choose(menuFor(main, "Banking"), R.id.menu1Folder);
		assertEquals("Delete the folder 'Banking'?", message(alert()));
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.nsw_cannot_delete_not_empty_folder), message(alert()));
		assertNotNull(entry("Banking"));

		// Deleting the open item from the header menu returns to its folder: the path shows
		// /Internet/ and the store lists nothing there, as Support was its only entry.
		tap(main, "Internet");
		tap(main, "Support");
		choose(headerMenu(main), R.id.menu1);
		assertEquals("Delete the item 'Support'?", message(alert()));
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("/Internet/", AppDriver.text(main.findViewById(R.id.textViewPath)));
		assertEquals(asList(), stored());
	}

	@Test
	public void swipesOnTheMainListDeleteOrOpenTheMenuAndPutTheRowBack() {
		NSWalletMainScreen main = open();
		tap(main, "Internet");
		headerMenu(main).cancel();
		// A left swipe asks to delete and leaves the row shifted left; cancelling slides it back
		// to 0 and keeps the item.
		View row = swipe(main, "Support", true);
		assertEquals("Delete the item 'Support'?", message(alert()));
		assertTrue(row.getTranslationX() < 0);
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, row.getTranslationX(), 0);
		assertEquals(asList("Support"), stored());

		// A right swipe opens the row's context menu and shifts it right; cancelling plus a settle
		// puts it back.
		row = swipe(main, "Support", false);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		assertEquals("Support", AppDriver.text(menu.findViewById(R.id.textViewHeaderBlock)));
		assertTrue(row.getTranslationX() > 0);
		menu.cancel();
		AppDriver.settle();
		assertEquals(0, row.getTranslationX(), 0);

		swipe(main, "Support", true);
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(asList(), stored());
		assertEquals("/Internet/", AppDriver.text(main.findViewById(R.id.textViewPath)));
		main.onBackPressed();
		// Deleting the last item leaves its folder in place at the root.
		assertNotNull(entry("Internet"));
	}

	@Test
	public void renameChangesTheNameOfItemsAndFolders() {
		NSWalletMainScreen main = open();
		choose(menuFor(main, "Read me"), R.id.menu3);
		AlertDialog dialog = alert();
		EditText name = dialog.findViewById(R.id.editTextFolder);
		assertEquals("Read me", name.getText().toString());
		name.setText("Notes");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		choose(menuFor(main, "Banking"), R.id.menu3Folder);
		type(alert(), "Money");
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(stored().containsAll(asList("Money", "Notes")) && !stored().contains("Banking") && !stored().contains("Read me"));
		assertEquals(stored(), rows(main));
	}

	@Test
	public void changeIconOpensTheGridForFoldersAndTheListForItems() {
		NSWalletMainScreen main = open();
		// Folders go to the icon grid in alternate mode with a folder id, items to the icon list
		// in default mode with an item id.
		choose(menuFor(main, "Banking"), R.id.menu2Folder);
		Intent grid = AppDriver.started(NSWalletIconGrid.class);
		assertEquals((int) IconConstants.MODE_ALTERNATE, grid.getIntExtra("extra_icontype", -1));
		assertEquals(entry("Banking").id, grid.getStringExtra("extra_folderid"));
		choose(menuFor(main, "Read me"), R.id.menu2);
		Intent list = AppDriver.started(NSWalletIconList.class);
		assertEquals((int) IconConstants.MODE_DEFAULT, list.getIntExtra("extra_icontype", -1));
		assertEquals(entry("Read me").id, list.getStringExtra("extra_itemid"));
	}

	@Test
	public void copyAndMovePasteIntoTheOpenFolder() {
		NSWalletMainScreen main = open();
		View bar = main.findViewById(R.id.linearLayoutBottom);
		// menu4 copies into a clipboard shown in the bottom bar; pasting in Internet adds an entry
		// with the Copy of prefix ahead of Support in the store's order and hides the bar.
		choose(menuFor(main, "Read me"), R.id.menu4);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Read me", AppDriver.text(main.findViewById(R.id.textViewBottom)));
		tap(main, "Internet");
		click(main.findViewById(R.id.buttonPaste));
		assertEquals(asList("Copy of Read me", "Support"), stored());
		assertEquals(View.GONE, bar.getVisibility());

		// menu5 moves: after pasting into Banking the entry sits there and is gone from Internet,
		// which keeps only the copy.
		choose(menuFor(main, "Support"), R.id.menu5);
		main.onBackPressed();
		tap(main, "Banking");
		click(main.findViewById(R.id.buttonPaste));
		assertEquals(asList("Credit card (sample)", "Support"), stored());
		main.onBackPressed();
		tap(main, "Internet");
		assertEquals(asList("Copy of Read me"), stored());

		choose(menuFor(main, "Copy of Read me"), R.id.menu4);
		// The bar's child at index 3 drops the clipboard without pasting and hides the bar.
		click(((ViewGroup) bar).getChildAt(3));
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(WalletStore.getInstance().hasClipboard());
	}

	@Test
	public void aFolderCannotBePastedIntoItself() {
		NSWalletMainScreen main = open();
		// A folder held for a move can be pasted at the root, but paste is disabled inside that
		// folder and inside its item.
		choose(menuFor(main, "Banking"), R.id.menu5Folder);
		assertTrue(main.findViewById(R.id.buttonPaste).isEnabled());
		tap(main, "Banking");
		assertFalse(main.findViewById(R.id.buttonPaste).isEnabled());
		tap(main, "Credit card (sample)");
		assertFalse(main.findViewById(R.id.buttonPaste).isEnabled());
	}
}
