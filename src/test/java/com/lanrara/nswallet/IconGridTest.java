/*
 * Robolectric tests that take a folder or a label to the icon grid and check which icon name the
 * store ends up with. Each test starts from a new wallet, opens a row's context menu or creates a
 * folder, chooses "Change icon" and follows the grid screen that this launches. The pick helper
 * taps one cell by position and checks that the grid closes. The resulting folder icon is read
 * back through IconListTest.item, and a label's icon through WalletStore.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IconGridTest {

	@Test
	public void foldersTakeTheIconPickedInTheGridOfTheirTheme() throws Exception {
		NSWalletMainScreen main = CsvIconsSteps.newWallet();
		ListView items = main.findViewById(R.id.listViewMain);
		CsvIconsSteps.row(items, main.getString(R.string.nsw_banking)).findViewById(R.id.imageViewContextItem).performClick();
		CsvIconsSteps.choose("Change icon");
		NSWalletIconGrid grid = AppDriver.follow(NSWalletIconGrid.class);
		// The folder grid shows 17 icons, and position 5 is expected to give "foldercars".
		assertEquals(17, pick(grid, 5));
		assertEquals("foldercars", IconListTest.item(main.getString(R.string.nsw_banking)).icon);

		shadowOf(main).clickMenuItem(R.id.itemNew);
		CsvIconsSteps.choose("New folder");
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.editTextFolder)).setText("Trips");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming a new folder's name leads straight to the grid, so no context menu is needed
		// here; position 14 gives "foldergames".
		pick(AppDriver.follow(NSWalletIconGrid.class), 14);
		assertEquals("foldergames", IconListTest.item("Trips").icon);
	}

	@Test
	public void labelsTakeTheIconPickedInTheGridOfLabelIcons() throws Exception {
		NSWalletMainScreen main = CsvIconsSteps.newWallet();
		shadowOf(main).clickMenuItem(R.id.itemFields);
		NSWalletFields fields = AppDriver.follow(NSWalletFields.class);
		FieldTypeItem label = (FieldTypeItem) fields.listAdapter.getItem(0);
		// Makes sure the later check sees a change rather than the label's starting icon.
		assertNotEquals("labelinfo3", label.iconName);
		((ListView) fields.findViewById(R.id.listViewFields)).getChildAt(0).findViewById(R.id.imageViewContextField).performClick();
		CsvIconsSteps.choose("Change icon");
		NSWalletIconGrid grid = AppDriver.follow(NSWalletIconGrid.class);
		// The label grid also holds 17 icons, and its last cell, position 16, gives "labelinfo3".
		assertEquals(17, pick(grid, 16));
		assertEquals("labelinfo3", WalletStore.getInstance().getLabel(label.fieldCode).iconName);
	}

	/** Taps the grid's icon at the position; returns how many icons the grid showed. */
	private static int pick(NSWalletIconGrid screen, int position) {
		GridView grid = screen.findViewById(R.id.iconGrid);
		// Passes the child view, position and id together, as a real tap hands them to the item
		// click listener.
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		// Lets queued work from the click run before the screen's finishing state is checked.
		AppDriver.settle();
		assertTrue(screen.isFinishing());
		return grid.getCount();
	}
}
