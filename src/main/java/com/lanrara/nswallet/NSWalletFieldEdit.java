/*
 * Edits one field value of the wallet item held in WalletStore, or picks a field type for a new
 * field, using an editor matched to the field's value type. onResume reads the field under edit
 * from WalletStore, prefills the matching widget and then calls updateFieldVisibility, which hides
 * the editors and shows only the one for fieldType. On save, getFieldValue turns the visible
 * widget into a string and passes it with fieldKey to WalletStore.saveField. For password fields,
 * OnAdditionalFunc fills the text box either from generatePassword or from a smart mode that
 * copies the existing password's character mix. onSettings edits the generator preferences that
 * both paths read.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrara.nswallet.pro.R;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NSWalletFieldEdit extends Activity {
	private EditText standardField = null;
	private EditText phoneField = null;
	private EditText mailField = null;
	private DatePicker datePicker = null;
	private TimePicker timePicker = null;
	private LinearLayout buttonsLayout = null;
	private Button addFuncButton = null;
	private TextView oldPassView = null;
	/**
	 * Adapter and selected index for the value-type spinner in the new-label dialog;
	 * showNewLabelDialog resets valueType to 0 and hands this activity to SpinnerPositionListener.
	 */
	protected ArrayAdapter valueTypeAdapter;
	int valueType;
	private Spinner fieldTypeSpinner = null;
	Button saveButton;
	/**
	 * Type code of the field under edit, used as the key for saveField; "OLDP" gets its own
	 * branches in updateFieldVisibility and OnSaveClick.
	 */
	String fieldKey = "";
	/**
	 * Chooses the editor: "mail", "date", "time" and "pass" are handled specially, and anything
	 * else, including the default "text", uses the plain text box.
	 */
	String fieldType = "text";
	/**
	 * When set, onResume selects this type in the field-type spinner for a new field.
	 */
	FieldTypeItem pendingFieldType = null;
	FieldListAdapter2 fieldTypeAdapter;
	/**
	 * The text box that updateFieldVisibility made visible, or null when a picker or the OLDP view
	 * is shown instead.
	 */
	private EditText activeField;

	private String generatePassword(){
		String result = "";
		String source = "";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Length comes from the generator preferences, 12 if never set.
		int length = prefs.getInt("passgen_length", 12);

		// Each enabled class appends its set, and the sets leave out characters such as O, I, l, 0
		// and 1. With the default settings the pool is 22 upper, 24 lower and 8 digit characters,
		// 54 in all.
		if(prefs.getBoolean("passgen_uppercase", true)){
			source = source + "ABCEFGHJKLMNPRSTUVWXYZ";
		}

		if(prefs.getBoolean("passgen_lowercase", true)){
			source = source + "abcdefghjkmnopqrstuvwxyz";
		}

		if(prefs.getBoolean("passgen_digits", true)){
			source = source + "23456789";
		}

		if(prefs.getBoolean("passgen_symbols", false)){
			source = source + "!#$%&()*+,-./:;<=>?@_";
		}

		int pass_len = source.length();
		SecureRandom rand = new SecureRandom();
		// Each character is drawn independently from the whole pool, so an enabled class is not
		// guaranteed to appear in the result.
		for(int i = 0; i < length; i++){
			result = result + source.charAt(rand.nextInt(pass_len));
		}
		return result;
	}

	/**
	 * Returns length characters drawn from sourceString; a length of 0 returns an empty string and
	 * draws nothing.
	 */
	private static String randomChars(int length, String sourceString) {
		String result = "";
		SecureRandom rand = new SecureRandom();
		int pass_len = sourceString.length();

		for(int i = 0; i < length; i++){
			result = result + sourceString.charAt(rand.nextInt(pass_len));
		}

		return result;
	}

	final void updateFieldVisibility() {
		try{
			standardField = (EditText) findViewById(R.id.editFieldStandard);
			phoneField = (EditText) findViewById(R.id.editFieldPhone);
			mailField = (EditText) findViewById(R.id.editFieldMail);
			datePicker = (DatePicker) findViewById(R.id.datePickerDate);
			timePicker = (TimePicker) findViewById(R.id.timePicker);
			oldPassView = (TextView) findViewById(R.id.textViewOldPass);
			addFuncButton = (Button) findViewById(R.id.buttonAddFunc);
			buttonsLayout = (LinearLayout) findViewById(R.id.linearLayoutButtons);
			saveButton = (Button) findViewById(R.id.buttonSave);

			// Everything is hidden first, so that after a type change only the one editor chosen
			// below stays visible.
			standardField.setVisibility(View.GONE);
			oldPassView.setVisibility(View.GONE);
			phoneField.setVisibility(View.GONE);
			mailField.setVisibility(View.GONE);
			datePicker.setVisibility(View.GONE);
			timePicker.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.GONE);
			activeField = null;

			// fieldType is tested before fieldKey, so an OLDP key only reaches its branch when its
			// type is none of mail, date, time or pass.
			if(fieldType.compareTo("mail") == 0){
				mailField.setVisibility(View.VISIBLE);
				mailField.requestFocus();
				activeField = mailField;
			} else if (fieldType.compareTo("date") == 0){
				datePicker.setVisibility(View.VISIBLE);
				datePicker.requestFocus();
			} else if (fieldType.compareTo("time") == 0){
				timePicker.setVisibility(View.VISIBLE);
				timePicker.setIs24HourView(true);
				timePicker.requestFocus();
			} else if (fieldType.compareTo("pass") == 0){
				// Password fields also show the button row, with the extra button relabelled for
				// password generation.
				buttonsLayout.setVisibility(View.VISIBLE);
				addFuncButton.setText(getResources().getString(R.string.nsw_generate_pass));
				standardField.setVisibility(View.VISIBLE);
				standardField.requestFocus();
				activeField = standardField;
			} else if (fieldKey.compareTo("OLDP") == 0){
				// OLDP shows only a text view and no input; when an existing field is opened, Save
				// is disabled.
				oldPassView.setVisibility(View.VISIBLE);
				if(WalletStore.getInstance().getEditingField() != null) saveButton.setEnabled(false);
			} else {
				standardField.setVisibility(View.VISIBLE);
				standardField.requestFocus();
				activeField = standardField;
			}

			// For an existing field shown in a text box, Save starts disabled and a
			// FieldEditTextWatcher bound to this activity is attached to that box; the pickers get
			// no watcher.
			if((activeField != null) && (WalletStore.getInstance().getEditingField() != null)){
				saveButton.setEnabled(false);
				activeField.addTextChangedListener(new FieldEditTextWatcher(this));
			}

		} catch(WalletException e) {
			// A store failure restarts the app rather than leaving the screen half set up.
			AppInstance.restartApp();
		}
	}

	private String getFieldValue(){
		String result;
		standardField = (EditText) findViewById(R.id.editFieldStandard);
		phoneField = (EditText) findViewById(R.id.editFieldPhone);
		mailField = (EditText) findViewById(R.id.editFieldMail);
		datePicker = (DatePicker) findViewById(R.id.datePickerDate);
		timePicker = (TimePicker) findViewById(R.id.timePicker);

		if(fieldType.compareTo("mail") == 0){
			result = mailField.getText().toString();
		} else if (fieldType.compareTo("time") == 0) {
			// A time of 9:05 gives "09" and "05", stored as "0905"; onResume reads it back with
			// substring(0,2) and substring(2,4).
			String hour = Integer.toString(timePicker.getCurrentHour());
			String minute = Integer.toString(timePicker.getCurrentMinute());

			if (hour.length()<2) {
				hour = "0" + hour;
			}

			if (minute.length()<2) {
				minute = "0" + minute;
			}

			result = hour + minute;
		} else if (fieldType.compareTo("date") == 0) {
			// DatePicker months are zero-based and are stored that way, which matches updateDate
			// in onResume. The year is not padded, so the fixed offsets used when reading assume
			// four digits.
			String year = Integer.toString(datePicker.getYear());
			String month = Integer.toString(datePicker.getMonth());
			String day = Integer.toString(datePicker.getDayOfMonth());

			if (month.length()<2) {
				month = "0" + month;
			}

			if (day.length()<2) {
				day = "0" + day;
			}

			result = year + month + day;
		} else {
			result = standardField.getText().toString();
		}

		return result;
	}

	// Shows the dialog for creating a new label with a value type
	static void showNewLabelDialog(NSWalletFieldEdit edit) {
		// nsw_label becomes the dialog body. OK goes to LabelDialogOkListener along with that
		// view, and Cancel goes to FieldEditCancelListener.
		View labelLayout = LayoutInflater.from(edit).inflate(R.layout.nsw_label, null);
		Spinner valueTypeSpinner = (Spinner) labelLayout.findViewById(R.id.spinnerValueType);
		edit.valueType = 0;
		edit.valueTypeAdapter = ArrayAdapter.createFromResource(edit, R.array.valueTypes, android.R.layout.simple_spinner_item);
		edit.valueTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		valueTypeSpinner.setAdapter(edit.valueTypeAdapter);
		valueTypeSpinner.setSelection(edit.valueType);
		valueTypeSpinner.setOnItemSelectedListener(new SpinnerPositionListener(edit));
		AlertDialog.Builder builder = new AlertDialog.Builder(edit);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		builder.setTitle(R.string.nsw_new_label);
		builder.setView(labelLayout);
		builder.setPositiveButton(R.string.nsw_ok, new LabelDialogOkListener(edit, labelLayout))
				.setNegativeButton(R.string.nsw_cancel, new FieldEditCancelListener(edit));
		builder.create();
		builder.show();
	}

	/**
	 * Replaces the standard text box's content. For any fieldType other than "pass", result stays
	 * empty, so the box is cleared.
	 */
	public void OnAdditionalFunc(View view){
		EditText standardField = (EditText) findViewById(R.id.editFieldStandard);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String result = "";
		String sourcePass = standardField.getText().toString().trim();

		if(fieldType.compareTo("pass") == 0){
			if(prefs.getBoolean("passgen_smart", false)){
				// Smart mode with existing text counts each character class in the trimmed text
				// and redraws that many of each at random. "Ab3!" yields one of each class,
				// shuffled, while a character in none of the sets, such as '0' or an inner space,
				// is not counted, so "Ab0" yields only two characters.
				if(sourcePass.length() != 0){
					char[] sourcePassCA = sourcePass.toCharArray();
					int uppercaseCount = 0;
					int lowercaseCount = 0;
					int digitCount = 0;
					int specialCount = 0;

					for(char sourcePassChar:sourcePassCA){
						if("ABCEFGHJKLMNPRSTUVWXYZ".contains(sourcePassChar + "")) uppercaseCount++;
						if("abcdefghjkmnopqrstuvwxyz".contains(sourcePassChar + "")) lowercaseCount++;
						if("23456789".contains(sourcePassChar + "")) digitCount++;
						if("!#$%&()*+,-./:;<=>?@_".contains(sourcePassChar + "")) specialCount++;
					}

					result = result + randomChars(uppercaseCount, "ABCEFGHJKLMNPRSTUVWXYZ");
					result = result + randomChars(lowercaseCount, "abcdefghjkmnopqrstuvwxyz");
					result = result + randomChars(digitCount, "23456789");
					result = result + randomChars(specialCount, "!#$%&()*+,-./:;<=>?@_");
					// Splitting on the empty string turns the joined classes into one-character
					// strings, so the shuffle mixes the classes instead of leaving them grouped in
					// order.
					List<String> passList = Arrays.asList(result.split(""));
					Collections.shuffle(passList);
					result = "";

					for(String passStr:passList){
						result = result + passStr;
					}
				}
				else result = generatePassword();
			} else result = generatePassword();
		}

		standardField.setText(result);

	}

	public void OnCancelClick(View view){
		try {
			// Every way out of this screen (cancel, save, back) calls setEditingField(null) before
			// leaving.
			WalletStore.getInstance().setEditingField(null);
			finish();
		} catch (WalletException e) {
			AppInstance.restartApp();
		}
	}

	public void OnSaveClick(View view){
		try {
			// An "OLDP" value can only be saved while the open item has no OLDP field yet.
			// Otherwise a dialog is shown and the activity stays open.
			if(fieldKey.compareTo("OLDP") == 0){
				if(WalletStore.getInstance().hasOldPasswordField()){
					String errorStr = getString(R.string.nsw_oldpass_exists);
					AlertDialog.Builder altDiag=new AlertDialog.Builder(this);
					altDiag.setTitle(R.string.app_name);
					altDiag.setMessage(errorStr);
					altDiag.setIcon(R.drawable.nswalletlogo_medium);
					altDiag.setNeutralButton(R.string.nsw_ok, new FieldEditCancelListener2(this));
					AlertDialog alert=altDiag.create();
					alert.show();
				} else {
					WalletStore.getInstance().saveField(fieldKey, getFieldValue());
					WalletStore.getInstance().setEditingField(null);
					finish();
				}
			} else {
				// The value is read from whichever editor fieldType selects and saved under
				// fieldKey. The editing field is then cleared before the activity finishes.
				WalletStore.getInstance().saveField(fieldKey, getFieldValue());
				WalletStore.getInstance().setEditingField(null);
				finish();
			}
		} catch (WalletException e) {
			AppInstance.restartApp();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Clears the store's editing field before the default back handling closes the screen.
			WalletStore.getInstance().setEditingField(null);
			super.onBackPressed();
		} catch (WalletException e) {
			AppInstance.restartApp();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base theme is applied before super.onCreate and setContentView, so the inflated
		// layout picks it up.
		ThemeManager.applyBaseTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_editfield);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action bar's up button closes the screen; every item is reported as handled.
		if (item.getItemId()==android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ThemeManager.applyThemeToActivity(getApplicationContext(), this);
		invalidateOptionsMenu();

		try {
			// The spinner is looked up once and kept across resumes.
			if(fieldTypeSpinner == null)fieldTypeSpinner = (Spinner) findViewById(R.id.spinnerFieldType);
			LinearLayout itemLayout = (LinearLayout) findViewById(R.id.linearLayoutItem);
			if(WalletStore.getInstance().getEditingField() != null) {
				// The field's type code is the key, and its label's value type gives the editor type
				// that updateFieldVisibility and getFieldValue branch on.
				fieldKey = WalletStore.getInstance().getEditingField().typeCode;
				fieldType = WalletStore.getInstance().getValueType(fieldKey);
				fieldTypeSpinner.setVisibility(View.GONE);
				itemLayout.setVisibility(View.VISIBLE);
				ImageView fieldIcon = (ImageView) findViewById(R.id.imageViewFieldIcon);
				TextView fieldDescr = (TextView) findViewById(R.id.textViewItemDescr);
				// getIdentifier returns 0 when no drawable "icon_<icon>_medium" exists, and that
				// selects the generic document icon.
				int resId = getResources().getIdentifier("icon_" + WalletStore.getInstance().getEditingField().icon + "_medium", "drawable", getPackageName());

				if(resId > 0) {
					fieldIcon.setImageResource(resId);
				} else {
					fieldIcon.setImageResource(R.drawable.icon_document);
				}

				fieldDescr.setText(WalletStore.getInstance().getEditingField().label);
				CsvRecord item = WalletStore.getInstance().getEditingField();
				standardField = (EditText) findViewById(R.id.editFieldStandard);
				phoneField = (EditText) findViewById(R.id.editFieldPhone);
				mailField = (EditText) findViewById(R.id.editFieldMail);
				datePicker = (DatePicker) findViewById(R.id.datePickerDate);
				timePicker = (TimePicker) findViewById(R.id.timePicker);

				if(fieldType.compareTo("mail") == 0){
					mailField.setText(item.value) ;
				} else if (fieldType.compareTo("time") == 0){
					// The stored value must follow the formats getFieldValue writes: at least four
					// characters as "HHMM" for time, and eight as year, zero-based month and day
					// for date.
					timePicker.setCurrentHour(Integer.valueOf(item.value.substring(0, 2)));
					timePicker.setCurrentMinute(Integer.valueOf(item.value.substring(2, 4)));
				} else if (fieldType.compareTo("date") == 0){
					datePicker.updateDate(
							Integer.valueOf(item.value.substring(0, 4)),
							Integer.valueOf(item.value.substring(4, 6)),
							Integer.valueOf(item.value.substring(6, 8))
					);
				} else {
					standardField.setText(item.value);
				}

			} else {
				fieldTypeSpinner.setVisibility(View.VISIBLE);
				itemLayout.setVisibility(View.GONE);
				// For a new field, the spinner lists the field types, and indexOfType maps the
				// pending type back to its spinner position.
				fieldTypeAdapter = new FieldListAdapter2(this, false, 0);
				fieldTypeSpinner.setAdapter(fieldTypeAdapter);
				if(pendingFieldType != null) fieldTypeSpinner.setSelection(fieldTypeAdapter.indexOfType(pendingFieldType));
				fieldTypeSpinner.setOnItemSelectedListener(new FieldTypeSelectedListener(this));
			}
		} catch (WalletException e) {
			AppInstance.restartApp();
		}

		// Runs after fieldKey and fieldType are set above, so it shows the editor that matches
		// them.
		updateFieldVisibility();
	}

	public void onSettings(View view) {
		LayoutInflater inflater = LayoutInflater.from(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		View passGenLayout = inflater.inflate(R.layout.nsw_passgen, null);
		TextView passLengthCount = (TextView) passGenLayout.findViewById(R.id.textViewCount);
		TextView passLengthChars = (TextView) passGenLayout.findViewById(R.id.textViewPassLen);
		CheckBox checkBoxUpperCase = (CheckBox) passGenLayout.findViewById(R.id.checkBoxUpperCase);
		CheckBox checkBoxPassLowercase = (CheckBox) passGenLayout.findViewById(R.id.checkBoxPassLowercase);
		CheckBox checkBoxDigits = (CheckBox) passGenLayout.findViewById(R.id.CheckBoxPassDigits);
		CheckBox checkBoxSpecial = (CheckBox) passGenLayout.findViewById(R.id.CheckBoxPassSymbols);
		CheckBox checkBoxSmart = (CheckBox) passGenLayout.findViewById(R.id.checkBoxPassSmart);
		SeekBar seekBarPassLen = (SeekBar) passGenLayout.findViewById(R.id.seekBar);
		int passwordLength = prefs.getInt("passgen_length", 12);
		// The seek bar's progress is the length minus 3, so the default 12 sits at position 9 and
		// position 0 means length 3.
		seekBarPassLen.setProgress(passwordLength-3);
		passLengthCount.setText(passwordLength + "");
		checkBoxUpperCase.setChecked(prefs.getBoolean("passgen_uppercase", true));
		checkBoxPassLowercase.setChecked(prefs.getBoolean("passgen_lowercase", true));
		checkBoxDigits.setChecked(prefs.getBoolean("passgen_digits", true));
		checkBoxSpecial.setChecked(prefs.getBoolean("passgen_symbols", false));
		checkBoxSmart.setChecked(prefs.getBoolean("passgen_smart", false));

		// Smart mode takes length and classes from the existing text, so those controls start
		// disabled while it is on. SmartCheckListener receives the same controls.
		if(checkBoxSmart.isChecked()){
			checkBoxUpperCase.setEnabled(false);
			checkBoxPassLowercase.setEnabled(false);
			checkBoxDigits.setEnabled(false);
			checkBoxSpecial.setEnabled(false);
			passLengthCount.setEnabled(false);
			passLengthChars.setEnabled(false);
			seekBarPassLen.setEnabled(false);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		builder.setTitle(R.string.nsw_passgen_settings);
		builder.setView(passGenLayout);
		// passLengthCount, not the seek bar, is what the OK listener receives for the length;
		// PassGenLengthListener is given the same view.
		builder.setPositiveButton(R.string.nsw_ok, new PassGenSaveListener(this, prefs, passLengthCount, checkBoxUpperCase, checkBoxPassLowercase, checkBoxDigits, checkBoxSpecial, checkBoxSmart));
		builder.setNegativeButton(R.string.nsw_cancel, new FieldEditCancelListener3(this));
		seekBarPassLen.setOnSeekBarChangeListener(new PassGenLengthListener(this, passLengthCount));
		checkBoxSmart.setOnCheckedChangeListener(new SmartCheckListener(this, checkBoxUpperCase,checkBoxPassLowercase,checkBoxDigits,checkBoxSpecial,passLengthCount,passLengthChars,seekBarPassLen));
		builder.create();
		builder.show();
	}

}
