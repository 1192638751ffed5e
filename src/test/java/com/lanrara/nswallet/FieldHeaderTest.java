package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lanrara.nswallet.icons.NSWalletIconList;
import com.lanrara.nswallet.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FieldHeaderTest {

	private static Dialog headerMenu(ActivityController<NSWalletMainScreen> main) {
		main.get().findViewById(R.id.imageViewHeaderSettings).performClick();
		return main.get().contextDialog;
	}

	@Test
	public void itemIconIsChangedFromTheHeaderMenu() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		FieldSteps.click(headerMenu(main), R.id.menu2);
		main.pause();
		NSWalletIconList icons = FieldSteps.open(NSWalletIconList.class).get();
		FieldSteps.tap(icons.findViewById(R.id.listViewIcons), "Key");
		assertTrue(icons.isFinishing());
		FieldSteps.back(main);
		assertEquals("key", WalletStore.getInstance().getSelectedEntry().notes);
	}

	@Test
	public void headerMenuRenamesCopiesSharesAndDeletesTheOpenItem() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		String title = WalletStore.getInstance().getSelectedEntry().title;
		FieldSteps.click(headerMenu(main), R.id.menu3);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.editTextFolder)).setText("Guide");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertEquals("Guide", AppDriver.text(main.get().findViewById(R.id.textItemBigHeader)));

		FieldSteps.click(headerMenu(main), R.id.menu4);
		assertEquals("Guide", AppDriver.text(main.get().findViewById(R.id.textViewBottom)));

		FieldSteps.addField(main, "PASS", "Tiger42");
		FieldSteps.click(headerMenu(main), R.id.menu6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		String shared = shadowOf(main.get()).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("Guide") && shared.contains(main.get().getString(R.string.nsw_notehelp)));
		assertFalse(shared, shared.contains("Tiger42"));

		FieldSteps.click(headerMenu(main), R.id.menu1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertTrue(WalletStore.getInstance().isOpen());
		assertFalse(AppDriver.rows(FieldSteps.list(main)).contains("Guide"));
		assertEquals(0, WalletStore.getInstance().getItemsFor(title).size());
	}
}
