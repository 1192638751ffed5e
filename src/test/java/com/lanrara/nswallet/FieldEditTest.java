/*
 * Tests the field editor opened from the readme item's screen. It covers adding fields of several
 * kinds, editing an existing one, the old-password rule, creating a label with an icon, and the
 * password generator with its settings. The helpers open the add screen through the New menu entry
 * and pick a label by code. They also press the generator button and read the input, or open the
 * generator settings through the editor's button row. Results are checked in the stored list as
 * 'CODE value' strings and in the rows the item screen shows.
 */
package com.lanrara.nswallet;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrara.nswallet.pro.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FieldEditTest {

	private static NSWalletFieldEdit addScreen(ActivityController<NSWalletMainScreen> main, String code) {
		shadowOf(main.get()).clickMenuItem(R.id.itemNew);
		NSWalletFieldEdit edit = FieldSteps.editor(main);
		FieldSteps.pick(edit, code);
		return edit;
	}

	private static String last(List<String> list) {
		return list.get(list.size() - 1);
	}

	private static String generate(NSWalletFieldEdit edit) {
		edit.findViewById(R.id.buttonAddFunc).performClick();
		return FieldSteps.input(edit).getText().toString();
	}

	private static AlertDialog generatorSettings(NSWalletFieldEdit edit) {
		((ViewGroup) edit.findViewById(R.id.linearLayoutButtons)).getChildAt(1).performClick();
		return FieldSteps.alert();
	}

	@Test
	public void addingAFieldStoresItUnderThePickedLabel() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		NSWalletFieldEdit edit = addScreen(main, "USER");
		FieldListAdapter2 labels = edit.fieldTypeAdapter;
		// The label spinner holds every label from the store plus one last entry for creating a
		// new label.
		assertEquals(WalletStore.getInstance().getLabels(0, true).size() + 1, labels.getCount());
		assertEquals(edit.getString(R.string.nsw_new_label), AppDriver.text(labels.getView(labels.getCount() - 1, null, null)));
		FieldSteps.input(edit).setText("alice");
		// the default theme's window is dark: the value reads in light text
		assertTrue(Color.green(FieldSteps.input(edit).getCurrentTextColor()) > 128);
		FieldSteps.save(main, edit);
		// The new field is appended, so it is the last stored entry and the last row.
		assertEquals("USER alice", last(FieldSteps.stored()));
		assertEquals(main.get().getString(R.string.nsw_label_user) + " alice", last(AppDriver.rows(FieldSteps.list(main))));
	}

	@Test
	public void datesAndTimesArePickedStoredShownAndEditedInTheirPickers() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		NSWalletFieldEdit edit = addScreen(main, "TIME");
		// A time field hides the text input and is set through the time picker: 9:05 is stored as
		// '0905' and shown as '09:05'.
		assertEquals(View.GONE, edit.findViewById(R.id.editFieldStandard).getVisibility());
		((TimePicker) edit.findViewById(R.id.timePicker)).setCurrentHour(9);
		((TimePicker) edit.findViewById(R.id.timePicker)).setCurrentMinute(5);
		FieldSteps.save(main, edit);
		assertEquals("TIME 0905", last(FieldSteps.stored()));
		assertTrue(last(AppDriver.rows(FieldSteps.list(main))).endsWith(" 09:05"));

		edit = addScreen(main, "DATE");
		((DatePicker) edit.findViewById(R.id.datePickerDate)).updateDate(2024, 2, 5);
		FieldSteps.save(main, edit);
		assertEquals("DATE 20240205", last(FieldSteps.stored()));
		// The date row is found by that long text, and its menu6fields entry reopens the editor,
		// whose picker gets back 2024, 2 and 5.
		FieldSteps.click(FieldSteps.menu(main, DateFormat.getDateInstance(DateFormat.LONG).format(new Date(124, 2, 5))), R.id.menu6fields);
		DatePicker date = FieldSteps.editor(main).findViewById(R.id.datePickerDate);
		assertEquals("2024 2 5", date.getYear() + " " + date.getMonth() + " " + date.getDayOfMonth());
	}

	@Test
	public void editingAFieldEnablesSaveOnlyOnceTheValueChanges() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		// The readme's Welcome row holds the note help text, which the editor loads as its first
		// value.
		String note = main.get().getString(R.string.nsw_notehelp);
		FieldSteps.click(FieldSteps.menu(main, "Welcome"), R.id.menu6fields);
		NSWalletFieldEdit edit = FieldSteps.editor(main);
		EditText input = FieldSteps.input(edit);
		assertEquals(note, input.getText().toString());
		View save = edit.findViewById(R.id.buttonSave);
		// Save is enabled only while the input differs from the loaded value; typing the original
		// text back disables it again.
		assertFalse(save.isEnabled());
		input.setText("Changed");
		assertTrue(save.isEnabled());
		input.setText(note);
		assertFalse(save.isEnabled());
		input.setText("Changed");
		FieldSteps.save(main, edit);
		// The readme item holds only this note, so it is the whole stored list.
		assertEquals(List.of("NOTE Changed"), FieldSteps.stored());
	}

	@Test
	public void anOldPasswordFieldTakesThePasswordReplacedByAnEdit() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		FieldSteps.addField(main, "PASS", "first");
		NSWalletFieldEdit edit = addScreen(main, "OLDP");
		// With a password field present, an OLDP field shows the old-password hint and is saved
		// with an empty value.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.textViewOldPass).getVisibility());
		FieldSteps.save(main, edit);
		assertEquals("OLDP ", last(FieldSteps.stored()));

		edit = addScreen(main, "OLDP");
		edit.findViewById(R.id.buttonSave).performClick();
		// A second OLDP field is refused with an alert and the editor stays open; Back leaves it
		// without saving.
		assertEquals(edit.getString(R.string.nsw_oldpass_exists), shadowOf(FieldSteps.alert()).getMessage().toString());
		assertFalse(edit.isFinishing());
		edit.onBackPressed();
		FieldSteps.back(main);

		FieldSteps.click(FieldSteps.menu(main, "first"), R.id.menu6fields);
		edit = FieldSteps.editor(main);
		FieldSteps.input(edit).setText("second");
		FieldSteps.save(main, edit);
		// Changing the password from 'first' to 'second' moves the replaced value into the
		// existing OLDP field instead of adding a new field.
		assertEquals(List.of("PASS second", "OLDP first"), FieldSteps.stored().subList(1, 3));
		assertFalse(FieldSteps.menu(main, main.get().getString(R.string.nsw_label_oldp)).findViewById(R.id.menu3fields).isEnabled());
	}

	@Test
	public void aLabelCreatedWhileAddingAFieldGetsThePickedIconAndIsPreselected() {
		ActivityController<NSWalletMainScreen> main = FieldSteps.openReadme();
		shadowOf(main.get()).clickMenuItem(R.id.itemNew);
		main.pause();
		ActivityController<NSWalletFieldEdit> editor = FieldSteps.open(NSWalletFieldEdit.class);
		NSWalletFieldEdit edit = editor.get();
		Spinner labels = edit.findViewById(R.id.spinnerFieldType);
		// Selecting the last spinner entry opens the new-label dialog.
		labels.setSelection(edit.fieldTypeAdapter.getCount() - 1);
		AppDriver.settle();
		((EditText) FieldSteps.alert().findViewById(R.id.editTextLabel)).setText("Locker");
		((Spinner) FieldSteps.alert().findViewById(R.id.spinnerValueType)).setSelection(3);
		AppDriver.settle();
		FieldSteps.answer(BUTTON_POSITIVE);
		editor.pause();
		NSWalletIconGrid grid = FieldSteps.open(NSWalletIconGrid.class).get();
		GridView icons = grid.findViewById(R.id.iconGrid);
		// Tapping the third icon finishes the grid; once the editor resumes, the new label is
		// selected and carries that icon.
		icons.performItemClick(icons.getChildAt(2), 2, 2);
		assertTrue(grid.isFinishing());
		editor.resume();
		AppDriver.settle();

		FieldTypeItem label = (FieldTypeItem) labels.getSelectedItem();
		assertEquals("Locker labelpass pass", label.label + " " + WalletStore.getInstance().getLabel(label.fieldCode).iconName + " " + label.description);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.linearLayoutButtons).getVisibility());
		FieldSteps.input(edit).setText("hunter2");
		FieldSteps.save(main, edit);
		// The field is stored under the new label's own code.
		assertEquals(label.fieldCode + " hunter2", last(FieldSteps.stored()));
	}

	@Test
	public void generatedPasswordsUseTheSetsOrKeepTheMakeupOfTheCurrentOne() {
		NSWalletFieldEdit edit = addScreen(FieldSteps.openReadme(), "PASS");
		String password = generate(edit);
		// By default 12 characters are drawn from letters and the digits 2 to 9, excluding D, I,
		// O, Q, i, l, 0 and 1.
		assertTrue(password, password.matches("[ABCEFGHJKLMNPRSTUVWXYZabcdefghjkmnopqrstuvwxyz2-9]{12}"));
		PreferenceManager.getDefaultSharedPreferences(edit).edit().putBoolean("passgen_smart", true).commit();
		FieldSteps.input(edit).setText("Ab3!xy");
		String smart = generate(edit);
		// With passgen_smart on, the generator copies the current value's makeup. 'Ab3!xy' has
		// length 6, with 1 upper case letter, 3 lower case letters, 1 digit and 1 other character,
		// and the result must have the same counts.
		assertEquals(smart, "6: 1 3 1 1", smart.length() + ": " + smart.replaceAll("[^A-Z]", "").length() + " " + smart.replaceAll("[^a-z]", "").length()
				+ " " + smart.replaceAll("[^0-9]", "").length() + " " + smart.replaceAll("[A-Za-z0-9]", "").length());
	}

	@Test
	public void generatorSettingsSetLengthAndCharacterSets() {
		NSWalletFieldEdit edit = addScreen(FieldSteps.openReadme(), "PASS");
		AlertDialog settings = generatorSettings(edit);
		TextView count = settings.findViewById(R.id.textViewCount);
		assertEquals("12", count.getText().toString());
		((SeekBar) settings.findViewById(R.id.seekBar)).setProgress(2);
		// The count starts at 12, and seek bar progress 2 shows a length of 5.
		assertEquals("5", count.getText().toString());
		((CheckBox) settings.findViewById(R.id.checkBoxUpperCase)).setChecked(false);
		((CheckBox) settings.findViewById(R.id.checkBoxPassLowercase)).setChecked(false);
		CheckBox smart = settings.findViewById(R.id.checkBoxPassSmart);
		smart.setChecked(true);
		// Smart mode disables the length bar, since it takes the length from the current value; it
		// is turned off again before confirming.
		assertFalse(settings.findViewById(R.id.seekBar).isEnabled());
		smart.setChecked(false);
		FieldSteps.answer(BUTTON_POSITIVE);
		// With upper and lower case off, only the digits 2 to 9 remain.
		assertTrue(generate(edit).matches("[2-9]{5}"));

		((CheckBox) generatorSettings(edit).findViewById(R.id.CheckBoxPassDigits)).setChecked(false);
		FieldSteps.answer(BUTTON_POSITIVE);
		// With digits also unchecked in the reopened dialog, five upper-case letters come out, so
		// the length of 5 is kept.
		assertTrue(generate(edit).matches("[A-Z]{5}"));
	}
}
