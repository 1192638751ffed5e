/*
 * Robolectric tests for the labels screen: sorting, icons, the filter, reset, adding, deleting,
 * renaming and changing a label's icon. The helpers take a main-screen controller, open the labels
 * screen from its menu, and pause the main screen the way a covering activity would. The label
 * menu opens either from a row's icon or from a right swipe, and lands in the screen's dialog
 * field. A left swipe on a label that is not built in asks to delete it. Changes made through
 * WalletStore before the screen opens show up when the screen first loads.
 */
package com.lanrara.nswallet;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LabelScreenTest {

	/**
	 * The main screen is paused before the launched labels screen is built, matching the usual
	 * lifecycle order.
	 */
	private static ActivityController<NSWalletFields> open(ActivityController<NSWalletMainScreen> main) {
		shadowOf(main.get()).clickMenuItem(R.id.itemFields);
		main.pause();
		return FieldSteps.open(NSWalletFields.class);
	}

	private static ListView list(ActivityController<NSWalletFields> fields) {
		return fields.get().findViewById(R.id.listViewFields);
	}

	private static Dialog menu(ActivityController<NSWalletFields> fields, String text) {
		FieldSteps.view(list(fields), text).findViewById(R.id.imageViewContextField).performClick();
		// Returns the labels screen's dialog field, which holds the menu opened by the tap.
		return fields.get().dialog;
	}

	private static void choose(ActivityController<NSWalletFields> fields, int filter) {
		shadowOf(fields.get()).clickMenuItem(R.id.itemFilter);
		// The filter dialog rows are indexed from 0: index 1 shows only the user's own labels and
		// index 2 shows all 18.
		FieldSteps.alert().getListView().performItemClick(null, filter, filter);
		AppDriver.settle();
	}

	@Test
	public void labelsScreenListsEveryLabelSortedWithItsIcon() {
		ListView list = list(open(FieldSteps.createWallet()));
		List<String> rows = AppDriver.rows(list), sorted = new ArrayList<>(rows);
		// sort(null) uses natural String order, and the displayed rows must already be in that
		// order.
		sorted.sort(null);
		// A new wallet has 18 built-in labels.
		assertEquals(18, rows.size());
		assertEquals(sorted, rows);
		View password = FieldSteps.view(list, list.getContext().getString(R.string.nsw_password));
		assertEquals(R.drawable.icon_labelpass_medium, FieldSteps.icon(password));
	}

	@Test
	public void filterShowsOwnOrBuiltInLabels() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.createWallet();
		WalletStore.getInstance().createLabel("Locker", "text");
		ActivityController<NSWalletFields> fields = open(main);
		choose(fields, 1);
		assertEquals(List.of("Locker"), AppDriver.rows(list(fields)));
		// The chosen filter is saved in the default preferences under "filter".
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(fields.get()).getInt("filter", 0));
		choose(fields, 2);
		assertEquals(18, list(fields).getCount());
	}

	@Test
	public void resetRestoresTheBuiltInLabels() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.createWallet();
		WalletStore.getInstance().renameLabel("PASS", "Secret");
		WalletStore.getInstance().setLabelIcon("PASS", "labeldoc");
		ActivityController<NSWalletFields> fields = open(main);
		shadowOf(fields.get()).clickMenuItem(R.id.itemReset);
		FieldSteps.answer(BUTTON_POSITIVE);
		FieldTypeItem pass = WalletStore.getInstance().getLabel("PASS");
		// After the reset, PASS has its built-in name and the "labelpass" icon again, despite the
		// rename and icon change made beforehand.
		assertEquals(fields.get().getString(R.string.nsw_password) + " labelpass", pass.label + " " + pass.iconName);
		assertTrue(AppDriver.rows(list(fields)).contains(pass.label));
	}

	@Test
	public void addedLabelIsListedWithItsValueType() {
		ActivityController<NSWalletFields> fields = open(FieldSteps.createWallet());
		shadowOf(fields.get()).clickMenuItem(R.id.itemAddField);
		AlertDialog dialog = FieldSteps.alert();
		((EditText) dialog.findViewById(R.id.editTextLabel)).setText("Locker");
		((Spinner) dialog.findViewById(R.id.spinnerValueType)).setSelection(4);
		// Lets the spinner's selection reach its listener before the dialog is confirmed.
		AppDriver.settle();
		FieldSteps.answer(BUTTON_POSITIVE);
		assertTrue(AppDriver.rows(list(fields)).contains("Locker"));
		FieldTypeItem added = (FieldTypeItem) list(fields).getItemAtPosition(FieldSteps.row(list(fields), "Locker"));
		assertEquals("link false", added.description + " " + added.readOnly);
	}

	@Test
	public void labelMenuOpensFromItsIconAndASwipeRightAndKeepsBuiltInLabels() {
		ActivityController<NSWalletFields> fields = open(FieldSteps.createWallet());
		String password = fields.get().getString(R.string.nsw_password);
		Dialog menu = menu(fields, password);
		assertTrue(menu.isShowing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.labels_block).getVisibility());
		// For a built-in label the menu shows its labels block, but the delete action is disabled.
		assertFalse(menu.findViewById(R.id.menu1Labels).isEnabled());
		menu.dismiss();
		// A right swipe of 200 opens the same menu.
		FieldSteps.swipe(list(fields), "Address", 200);
		assertTrue(fields.get().dialog.isShowing());
		fields.get().dialog.dismiss();

		Dialog before = ShadowDialog.getLatestDialog();
		// A left swipe on a built-in label opens no dialog, and the row slides back to a
		// translation of 0 with all 18 rows still listed.
		FieldSteps.swipe(list(fields), password, -200);
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals(0f, FieldSteps.view(list(fields), password).getTranslationX(), 0);
		assertEquals(18, list(fields).getCount());
	}

	@Test
	public void labelIsDeletedOnlyWhenNoFieldUsesIt() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.createWallet();
		// createLabel returns the new label's code, used later for lookups.
		String used = WalletStore.getInstance().createLabel("Locker", "text"), free = WalletStore.getInstance().createLabel("Spare", "text");
		FieldSteps.tap(FieldSteps.list(main), main.get().getString(R.string.nsw_readme));
		// A field using "Locker" is added to the Readme item, so that label counts as in use.
		FieldSteps.addField(main, used, "box 12");
		ActivityController<NSWalletFields> fields = open(main);
		FieldSteps.click(menu(fields, "Locker"), R.id.menu1Labels);
		// Deleting a label in use shows an Information alert instead of deleting, and the label
		// stays after the negative answer.
		assertEquals(fields.get().getString(R.string.nsw_information), shadowOf(FieldSteps.alert()).getTitle().toString());
		FieldSteps.answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(AppDriver.rows(list(fields)).contains("Locker"));

		// The unused label goes after a left swipe and a positive answer, and getLabel then
		// returns null.
		FieldSteps.swipe(list(fields), "Spare", -200);
		FieldSteps.answer(BUTTON_POSITIVE);
		assertFalse(AppDriver.rows(list(fields)).contains("Spare"));
		assertNull(WalletStore.getInstance().getLabel(free));
	}

	@Test
	public void renamedLabelShowsItsNewName() {
		ActivityController<NSWalletFields> fields = open(FieldSteps.createWallet());
		String password = fields.get().getString(R.string.nsw_password);
		FieldSteps.click(menu(fields, password), R.id.menu2Labels);
		AlertDialog rename = FieldSteps.alert();
		EditText name = rename.findViewById(R.id.editTextLabel);
		// The rename dialog starts filled with the current name.
		assertEquals(password, name.getText().toString());
		name.setText("Passphrase");
		FieldSteps.answer(BUTTON_POSITIVE);
		// The label keeps its code "PASS" after a rename, so lookups by code still work.
		assertEquals("Passphrase", WalletStore.getInstance().getLabel("PASS").label);
		assertTrue(AppDriver.rows(list(fields)).contains("Passphrase"));
	}

	@Test
	public void labelIconIsChangedFromTheIconGrid() {
		ActivityController<NSWalletFields> fields = open(FieldSteps.createWallet());
		FieldSteps.click(menu(fields, fields.get().getString(R.string.nsw_password)), R.id.menu3Labels);
		// The labels screen is paused while the grid covers it and is resumed after the grid
		// finishes, so the pick reaches it.
		fields.pause();
		NSWalletIconGrid grid = FieldSteps.open(NSWalletIconGrid.class).get();
		GridView icons = grid.findViewById(R.id.iconGrid);
		// The first cell, position 0, gives "labelmail2" and its medium drawable.
		icons.performItemClick(icons.getChildAt(0), 0, 0);
		assertTrue(grid.isFinishing());
		fields.resume();
		AppDriver.settle();
		assertEquals("labelmail2", WalletStore.getInstance().getLabel("PASS").iconName);
		View row = FieldSteps.view(list(fields), fields.get().getString(R.string.nsw_password));
		assertEquals(R.drawable.icon_labelmail2_medium, FieldSteps.icon(row));
	}
}
