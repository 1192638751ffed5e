/*
 * Robolectric tests that drive the item screen of NSWalletMainScreen through FieldSteps and
 * AppDriver. Each test builds a wallet with password "pw" and usually opens the readme item. It
 * then acts through list taps, the screen's shared contextDialog, the latest alert and simulated
 * touches. Results are checked in two places: the visible rows and the "CODE value" strings
 * FieldSteps.stored() reads from the WalletStore singleton. When another activity is started, the
 * main controller is paused before it and resumed after it, so the main screen goes through a
 * return.
 */
package com.lanrara.nswallet;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.method.PasswordTransformationMethod;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.icons.NSWalletIconList;
import com.lanrara.nswallet.pro.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FieldItemTest {

	/**
	 * Builds the stored form of the readme's single starting field: type code NOTE, a space, then
	 * the help text. This matches the "CODE value" strings from FieldSteps.stored().
	 */
	private static String note(Context context) {
		return "NOTE " + context.getString(R.string.nsw_notehelp);
	}

	@Test
	public void openingAnItemShowsItsHeaderAndFields() {
		NSWalletMainScreen screen = FieldSteps.openReadme().get();
		assertEquals(screen.getString(R.string.nsw_readme), AppDriver.text(screen.findViewById(R.id.textItemBigHeader)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageViewHeaderSettings).getVisibility());
		// A fresh readme holds exactly one field, shown as the note label and the help text joined
		// by one space.
		assertEquals(List.of(screen.getString(R.string.nsw_label_note) + " " + screen.getString(R.string.nsw_notehelp)), AppDriver.rows(screen.findViewById(R.id.listViewMain)));
	}

	@Test
	public void fieldRowsShowLabelIconsMaskPasswordsAndHighlightTheSearchTerm() {
		// The preference is committed before the wallet is created, so it is already set when the
		// item screen first binds its rows.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("hide_password", true).commit();
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		FieldSteps.addField(main, "PASS", "Tiger42");
		ListView list = FieldSteps.list(main);
		// After addField the list holds the note at child 0 and the new PASS field at child 1.
		View pass = list.getChildAt(1);
		assertTrue(((TextView) pass.findViewById(R.id.textFieldName)).getTransformationMethod() instanceof PasswordTransformationMethod);
		// The note row has no transformation, so masking is limited to the password row.
		assertEquals(null, ((TextView) list.getChildAt(0).findViewById(R.id.textFieldName)).getTransformationMethod());
		assertEquals(R.drawable.icon_labelpass_medium, FieldSteps.icon(pass));

		// Back leaves the item for its folder, and the search is started from there.
		main.get().onBackPressed();
		shadowOf(main.get()).clickMenuItem(R.id.itemSearch);
		((EditText) shadowOf(FieldSteps.alert()).getView()).setText("tiger");
		FieldSteps.answer(BUTTON_POSITIVE);
		// The lower-case term must still match "Tiger42", which leaves one result row: the readme
		// item tapped next.
		AppDriver.waitFor("search results", () -> list.getCount() == 1);
		FieldSteps.tap(list, main.get().getString(R.string.nsw_readme));
		Spannable value = (Spannable) ((TextView) list.getChildAt(1).findViewById(R.id.textFieldName)).getText();
		BackgroundColorSpan[] spans = value.getSpans(0, 7, BackgroundColorSpan.class);
		// The three values are joined into one string so a failure shows them together. Example:
		// "tiger" matches characters 0 to 5 of "Tiger42", giving exactly one background span from
		// 0 to 5. The span query covers all 7 characters.
		assertEquals("1 0 5", spans.length + " " + value.getSpanStart(spans[0]) + " " + value.getSpanEnd(spans[0]));
	}

	@Test
	public void fieldMenuOpensFromTheRowItsOptionsIconAndASwipeRight() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		// The row holding "Welcome" is the readme's note field, and tapping it shows the field's
		// context dialog.
		Dialog menu = FieldSteps.menu(main, "Welcome");
		assertTrue(menu.isShowing());
		assertEquals(main.get().getString(R.string.nsw_notehelp), AppDriver.text(menu.findViewById(R.id.textViewFieldValue)));
		// For a note field the special block of the menu stays hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.special_block).getVisibility());
		menu.dismiss();
		// The dialog captured by the earlier tap is checked again, which shows the options icon
		// reopens the same contextDialog object.
		FieldSteps.list(main).getChildAt(0).findViewById(R.id.imageViewContextField).performClick();
		assertTrue(menu.isShowing());
		menu.dismiss();
		// A positive 200 px swipe (rightwards) opens the menu. The same call with -200 at the
		// delete test removes the field instead.
		FieldSteps.swipe(FieldSteps.list(main), "Welcome", 200);
		assertTrue(menu.isShowing());
	}

	@Test
	public void fieldIsDeletedFromItsMenuOrBySwipingLeft() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		FieldSteps.addField(main, "USER", "alice");
		// menu1fields asks for deletion, and the confirmation message must name the value being
		// removed.
		FieldSteps.click(FieldSteps.menu(main, "alice"), R.id.menu1fields);
		assertTrue(shadowOf(FieldSteps.alert()).getMessage().toString().contains("alice"));
		FieldSteps.answer(BUTTON_POSITIVE);
		// Only the note from the note() helper remains after the confirmed delete.
		assertEquals(List.of(note(main.get())), FieldSteps.stored());
		FieldSteps.swipe(FieldSteps.list(main), "Welcome", -200);
		FieldSteps.answer(BUTTON_POSITIVE);
		assertEquals(List.of(), FieldSteps.stored());
		// With every field deleted, the add text falls back to the add-field prompt.
		assertEquals(main.get().getString(R.string.nsw_add_field), AppDriver.text(main.get().findViewById(R.id.textViewAdd)));
	}

	@Test
	public void copyToClipboardPutsTheValueThere() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		FieldSteps.addField(main, "USER", "alice");
		FieldSteps.click(FieldSteps.menu(main, "alice"), R.id.menu3fields);
		ClipboardManager clipboard = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Besides the clipboard itself, the app keeps the clip's string form in the
		// clipboard_content preference.
		assertEquals(clipboard.getPrimaryClip().toString(), PreferenceManager.getDefaultSharedPreferences(main.get()).getString("clipboard_content", null));
	}

	@Test
	public void copiedFieldIsPastedIntoAnotherItem() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.createWallet();
		// A second root item is created before opening the readme, so it can later receive the
		// paste.
		WalletStore.getInstance().createItem("Mail");
		FieldSteps.tap(FieldSteps.list(main), main.get().getString(R.string.nsw_readme));
		FieldSteps.addField(main, "USER", "alice");
		FieldSteps.click(FieldSteps.menu(main, "alice"), R.id.menu2fields);
		// menu2fields copies the field, and the copied value is echoed in the bottom bar.
		assertEquals("alice", AppDriver.text(main.get().findViewById(R.id.textViewBottom)));
		main.get().findViewById(R.id.imageViewBack).performClick();
		FieldSteps.tap(FieldSteps.list(main), "Mail");
		main.get().findViewById(R.id.buttonPaste).performClick();
		// Mail had no fields of its own, so after the paste its store holds just the copied field.
		assertEquals(List.of("USER alice"), FieldSteps.stored());
	}

	@Test
	public void linkPhoneAndMailFieldsOpenTheirApps() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		FieldSteps.addField(main, "LINK", "example.com");
		FieldSteps.addField(main, "PHON", "5550100");
		FieldSteps.addField(main, "MAIL", "a@example.com");
		FieldSteps.click(FieldSteps.menu(main, "example.com"), R.id.menu5fields);
		Intent view = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.com", view.getAction() + " " + view.getData());
		FieldSteps.click(FieldSteps.menu(main, "5550100"), R.id.menu5fields);
		Intent dial = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:5550100", dial.getAction() + " " + dial.getData());
		FieldSteps.click(FieldSteps.menu(main, "a@example.com"), R.id.menu5fields);
		// The started intent carries the real SENDTO intent in its EXTRA_INTENT extra. The address
		// is read back as the scheme-specific part of the mailto URI.
		Intent mail = shadowOf(main.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO + " mailto a@example.com", mail.getAction() + " " + mail.getScheme() + " " + mail.getData().getSchemeSpecificPart());
	}

	@Test
	public void fieldsDraggedIntoANewOrderKeepItAfterLeavingTheItem() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		FieldSteps.addField(main, "USER", "alice");
		// Drags row 1 (the alice field) onto row 0 (the note), putting alice first.
		FieldSteps.drag(FieldSteps.list(main), 1, 0);
		assertTrue(AppDriver.rows(FieldSteps.list(main)).get(0).endsWith("alice"));
		main.get().findViewById(R.id.imageViewBack).performClick();
		FieldSteps.tap(FieldSteps.list(main), main.get().getString(R.string.nsw_readme));
		assertTrue(AppDriver.rows(FieldSteps.list(main)).get(0).endsWith("alice"));
		// The new order is held in the store as well, not just on screen.
		assertEquals(List.of("USER alice", note(main.get())), FieldSteps.stored());
	}

	@Test
	public void fieldOrderIsKeptWhenLoggingOutFromTheItem() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		FieldSteps.addField(main, "USER", "alice");
		FieldSteps.drag(FieldSteps.list(main), 1, 0);
		shadowOf(main.get()).clickMenuItem(R.id.itemLogout);
		// Logs back in with the "pw" password createWallet set, then checks the dragged order
		// survived the logout.
		NSWalletMainScreen again = AppDriver.logIn("pw");
		MainSteps.tap(again, again.getString(R.string.nsw_readme));
		assertEquals(List.of("USER alice", note(again)), FieldSteps.stored());
	}

	@Test
	public void backKeyLeavesTheItemForItsFolder() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		main.get().onBackPressed();
		AppDriver.settle();
		// "/" in the path view means the item was left for the root folder.
		assertEquals("/", AppDriver.text(main.get().findViewById(R.id.textViewPath)));
		assertTrue(WalletStore.getInstance().isFolderOpen());
		assertTrue(AppDriver.rows(FieldSteps.list(main)).contains(main.get().getString(R.string.nsw_readme)));
	}

	/**
	 * Opens the open item's header menu. It shares the contextDialog field with the field menus,
	 * so it must be read right after the click.
	 */
	private static Dialog headerMenu(ActivityController<NSWalletMainScreen> main) {
		main.get().findViewById(R.id.imageViewHeaderSettings).performClick();
		return main.get().contextDialog;
	}

	@Test
	public void itemIconIsChangedFromTheHeaderMenu() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		// menu2 starts the icon list. The main screen is paused first, so FieldSteps.back can
		// resume it as a return.
		FieldSteps.click(headerMenu(main), R.id.menu2);
		main.pause();
		NSWalletIconList icons = FieldSteps.open(NSWalletIconList.class).get();
		FieldSteps.tap(icons.findViewById(R.id.listViewIcons), "Key");
		assertTrue(icons.isFinishing());
		FieldSteps.back(main);
		// Choosing the "Key" row stores the icon name "key" on the current entry.
		assertEquals("key", WalletStore.getInstance().getCurrentEntry().icon);
	}

	@Test
	public void headerMenuRenamesCopiesSharesAndDeletesTheOpenItem() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		// The entry id is kept before renaming, so the last check can look up the item's fields
		// once the item is gone.
		String title = WalletStore.getInstance().getCurrentEntry().id;
		FieldSteps.click(headerMenu(main), R.id.menu3);
		((EditText) FieldSteps.alert().findViewById(R.id.editTextFolder)).setText("Guide");
		FieldSteps.answer(BUTTON_POSITIVE);
		assertEquals("Guide", AppDriver.text(main.get().findViewById(R.id.textItemBigHeader)));
		// After the rename, the path shows the item's new name inside the root folder.
		assertEquals("/Guide/", AppDriver.text(main.get().findViewById(R.id.textViewPath)));

		FieldSteps.click(headerMenu(main), R.id.menu4);
		// menu4 copies the item, and its name appears in the bottom bar as the copied field's
		// value did.
		assertEquals("Guide", AppDriver.text(main.get().findViewById(R.id.textViewBottom)));

		FieldSteps.addField(main, "PASS", "Tiger42");
		FieldSteps.click(headerMenu(main), R.id.menu6);
		// A confirmation is answered before the share intent is started.
		FieldSteps.answer(BUTTON_POSITIVE);
		String shared = shadowOf(main.get()).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("Guide") && shared.contains(main.get().getString(R.string.nsw_notehelp)));
		// The shared text holds the title and note but leaves out the PASS value.
		assertFalse(shared, shared.contains("Tiger42"));

		FieldSteps.click(headerMenu(main), R.id.menu1);
		FieldSteps.answer(BUTTON_POSITIVE);
		assertTrue(WalletStore.getInstance().isAtRoot());
		assertFalse(AppDriver.rows(FieldSteps.list(main)).contains("Guide"));
		assertEquals("/", AppDriver.text(main.get().findViewById(R.id.textViewPath)));
		// After delete the view is back at the root, and the item's id no longer has fields in the
		// store.
		assertEquals(0, WalletStore.getInstance().getFields(title).size());
	}
}
