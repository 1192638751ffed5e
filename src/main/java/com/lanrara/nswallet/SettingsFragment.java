/*
 * Builds and runs the wallet's settings screen from an XML preference tree, covering themes,
 * premium, lock lists, fonts, password tip and change, brute-force protection, backups, language
 * and Dropbox or Google Drive linking. onCreate looks up each preference, stores it in a field and
 * attaches a listener object that is handed this fragment, so those listeners can call back into
 * the dialog and update methods here. The update methods read the default SharedPreferences or
 * CloudManager and rewrite titles, summaries and enabled state, and onResume calls several of them
 * again. Brute-force re-encryption runs on a worker thread that reports progress through the
 * handler field, and backup-path selection returns through onActivityResult under request code
 * 333.
 */
package com.lanrara.nswallet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudVersionException;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SettingsFragment extends PreferenceFragment
{
	/**
	 * The preference fields below are all assigned in onCreate, before any update method that
	 * reads them is called.
	 */
	private PreferenceScreen prefsScreen;
	private PreferenceScreen premiumScreen;
	private PreferenceScreen cloudScreen;
	private PreferenceCategory cloudCategory;
	private Preference dropboxPrefs;
	private Preference googleDrivePrefs;
	Preference themesPref;
	CheckBoxPreference premiumPref;
	CheckBoxPreference mostlyPref;
	CheckBoxPreference recentlyPref;
	CheckBoxPreference expiredPref;
	CheckBoxPreference socialIconsPref;
	CheckBoxPreference autoLoginPref;
	private Preference passwordTipPref;
	ListPreference expiredListPref;
	NSWalletFontsListPreference fontsListPref;
	private Preference bruteForcePref;
	private Preference changePasswordPref;
	private PreferenceCategory backupCategory;
	private Preference backupLevelPref;
	private Preference backupCountPref;
	private Preference backupPathPref;
	private Preference openNssyncPref;
	ListPreference selectLanguagePref;
	
	/**
	 * Created by startBruteForceChange each time a re-encryption starts; it cannot be cancelled by
	 * the user and shows progress from 0 to 100.
	 */
	ProgressDialog progressDialog;
	/**
	 * Built with this fragment so the background password task can post progress and completion to
	 * the UI thread.
	 */
	Handler handler = new ProgressMessageHandler(this);
	Thread passwordThread;
	
	/**
	 * Lists every activity that answers MAIN/LAUNCHER and returns true on the first one whose
	 * package name matches the companion cloud package. Any exception during the query is printed
	 * and gives false, the same as finding no match.
	 */
	public static boolean isCloudAppInstalled() {
        try {
            PackageManager pm = AppInstance.getAppContext().getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo r:pkgAppsList) {
            	if (r.activityInfo.applicationInfo.packageName.equals("com.lanrara.nswallet.cloud")) {
            		return true;
            	}
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
	
	/**
	 * Linear search comparing with compareTo, returning the first matching index or -1. For
	 * example {"1","7","30"} with "7" gives 1, and "9" gives -1. A null selected makes compareTo
	 * throw, so callers wrap this in a catch.
	 */
	static int indexOfValue(String[] values, String selected) {
		boolean found = false;
		int i=0;
		for (i=0; i < values.length; ++i) {
			if (values[i].compareTo(selected) == 0) {
				found = true;
				break;
			}
		}
		if (found == false) {
			return -1;
		}
		return i;
	}
	
	/**
	 * Rebuilds the two link entries and the cloud screen summary from CloudManager. If
	 * CloudVersionException is thrown, the flags stay false and the account name stays empty, so
	 * the "not configured" branch is shown.
	 */
	final void updateCloudPrefs() {
		String linkTo = getString(R.string.nsw_link_to) + " ";
		String unlinkFrom = getString(R.string.nsw_unlimk_from) + " ";
		String linkedTo = getString(R.string.nsw_linked_to) + " ";
		String notConfigured = getString(R.string.nsw_not_configured);
		String linkingTo = getString(R.string.nsw_linking_to) + " ";
		String notPossible = " " + getString(R.string.nsw_is_not_possible_while) + " ";
		String isActive = " " + getString(R.string.nsw_is_active);
		boolean dropbox = false;
		boolean drive = false;
		String email = "";
		try {
			dropbox = CloudManager.getInstance().isDropboxActive();
			drive = CloudManager.getInstance().isDriveActive();
			email = CloudManager.getInstance().getAccountName();
		}
		catch (CloudVersionException ignored) {
			
		}
		
		// Both entries are re-enabled first because an earlier call may have disabled one of them
		// in the single-service branches.
		dropboxPrefs.setEnabled(true);
		googleDrivePrefs.setEnabled(true);
		
		// When both services report active, both entries offer unlinking and the cloud screen
		// summary is left as it was.
		if (dropbox == true && drive == true) {
			dropboxPrefs.setTitle(unlinkFrom + "Dropbox");
			googleDrivePrefs.setTitle(unlinkFrom + "Google Drive");
			dropboxPrefs.setSummary("");
			googleDrivePrefs.setSummary("");
		}
		else if (dropbox == false && drive == false) {
			// The red span covers the whole "not configured" text, from 0 to its length, on the
			// cloud screen summary only.
			SpannableStringBuilder summary = new SpannableStringBuilder(notConfigured);
			summary.setSpan(new ForegroundColorSpan(Color.RED), 0, notConfigured.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			cloudScreen.setSummary(summary);
			dropboxPrefs.setTitle(linkTo + "Dropbox");
			googleDrivePrefs.setTitle(linkTo + "Google Drive");
			dropboxPrefs.setSummary(notConfigured);
			googleDrivePrefs.setSummary(notConfigured);
		}
		else if (dropbox == true) {
			cloudScreen.setSummary(linkedTo + "Dropbox");
			dropboxPrefs.setTitle(unlinkFrom + "Dropbox");
			googleDrivePrefs.setTitle(linkTo + "Google Drive");
			dropboxPrefs.setSummary(email);
			
			googleDrivePrefs.setEnabled(false);
			googleDrivePrefs.setSummary(linkingTo + "Google Drive" + notPossible + "Dropbox" + isActive);
		}
		else if (drive == true) {
			cloudScreen.setSummary(linkedTo + "Google Drive");
			dropboxPrefs.setTitle(linkTo + "Dropbox");
			googleDrivePrefs.setTitle(unlinkFrom + "Google Drive");
			googleDrivePrefs.setSummary(email);
			
			dropboxPrefs.setEnabled(false);
			dropboxPrefs.setSummary(linkingTo + "Dropbox" + notPossible + "Google Drive" + isActive);
		}
	}
	
	/**
	 * Maps a backup level value to its display entry through the parallel backupValues and
	 * backupEntries arrays. A null value means the stored "backup_level", defaulting to "1".
	 */
	final void updateBackupLevel(String value) {
		CharSequence[] levelEntries = getResources().getStringArray(R.array.backupEntries);
		CharSequence[] levelValues = getResources().getStringArray(R.array.backupValues);
		CharSequence summary = null;
		
		try {
			if (value == null) {
				SharedPreferences prefs = AppInstance.getDefaultPreferences();
				// An unknown value makes indexOfValue return -1, and indexing with it throws. The
				// catch then disables the preference and summary stays null, so the enabling block
				// below is skipped.
				summary = levelEntries[indexOfValue((String[]) levelValues, prefs.getString("backup_level", "1"))];
			}
			else {
				summary = levelEntries[indexOfValue((String[]) levelValues, value)];
			}
		}
		catch (Exception e) {
			backupLevelPref.setEnabled(false);
		}
		
		if (summary != null) {
			backupLevelPref.setSummary(summary);
			backupLevelPref.setEnabled(true);
		}
	}
	
	/**
	 * The title offers "enable" while no "password_tip" is stored and "change" once one exists.
	 */
	final void updatePasswordTipTitle() {
		String tip = AppInstance.getDefaultPreferences().getString("password_tip", null);
		if (tip == null) {
			passwordTipPref.setTitle(R.string.nsw_prop_password_tip_enable);
		}
		else {
			passwordTipPref.setTitle(R.string.nsw_prop_password_tip_change);
		}
	}
	
	/**
	 * The entry lookup only checks that the count is one of backupValuesCount. The summary itself
	 * is built from the raw count, for example "30" gives the delete-older text, then " 30 ", then
	 * the days text.
	 */
	final void updateBackupCount(String value) {
		CharSequence[] entries = getResources().getStringArray(R.array.backupEntriesCount);
		CharSequence[] values = getResources().getStringArray(R.array.backupValuesCount);
		SharedPreferences prefs = AppInstance.getDefaultPreferences();
		CharSequence summary = null;
		// count starts as the passed value and is replaced by the stored "backup_count" (default
		// "30") only when value is null, so the summary always uses the value that was checked.
		String count = value;
		try {
			if (value == null) {
				count = prefs.getString("backup_count", "30");
				summary = entries[indexOfValue((String[]) values, count)];
			}
			else {
				summary = entries[indexOfValue((String[]) values, value)];
			}
		}
		catch (Exception e) {
			// An unknown count disables the preference and leaves its previous summary in place.
			backupCountPref.setEnabled(false);
			summary = null;
		}
		
		if (summary != null) {
			backupCountPref.setSummary(getString(R.string.nsw_delete_older) + " " + count + " " + getString(R.string.nsw_delete_older_days));
			backupCountPref.setEnabled(true);
		}
	}
	
	private void updateBackupPathSummary() {
		SharedPreferences prefs = AppInstance.getDefaultPreferences();
		// Falls back to BackupManager's default path when nothing has been stored.
		String summary = prefs.getString("backup_path", BackupManager.defaultBackupPath());
		if (summary != null) {
			backupPathPref.setSummary(summary);
			backupPathPref.setEnabled(true);
		}
	}
	
	/**
	 * Finishes the hosting activity and then starts login with CLEAR_TOP, the main screen and the
	 * preference activity in that order, so a fresh settings screen ends up on top of a rebuilt
	 * stack.
	 */
	final void restartSettings() {
		getActivity().finish();
		Intent loginIntent = new Intent(getActivity().getApplicationContext(), NSWalletLogin.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
		startActivity(new Intent(getActivity().getApplicationContext(), NSWalletMainScreen.class));
		startActivity(new Intent(getActivity().getApplicationContext(), Ac_Preference.class));
	}
	
	final void sendTranslationEmail() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email messages.
		intent.setType("message/rfc822");
		String subject = getString(R.string.nsw_translate_subject);
		String body = getString(R.string.nsw_translate_body);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(intent, getString(R.string.nsw_share_via)));
	}
	
	/**
	 * Shows a non-cancellable horizontal progress dialog and then starts PasswordChangeTask with
	 * the chosen iteration count. The dialog must exist before the thread starts because the task
	 * reports back through the handler.
	 */
	final void startBruteForceChange(int iterations) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		String message = getString(R.string.nsw_brute_force_protection_changing);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setIcon(R.drawable.nswalletlogo_medium);
		progressDialog.show();
		// re-encryption runs in the background and reports through the handler
		passwordThread = new Thread(new PasswordChangeTask(this, iterations));
		passwordThread.start();
	}
	
	final void showPasswordChangedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_pass_change2);
		builder.setNegativeButton(R.string.nsw_ok, new PasswordChangedOkListener(this));
		builder.setIcon(R.drawable.nswalletlogo_medium);
		builder.setMessage(getString(R.string.nsw_pass_changed));
		builder.create().show();
	}
	
	final void showBruteForceChangedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_brute_force_protection);
		builder.setNegativeButton(R.string.nsw_ok, new BruteForceChangedOkListener(this));
		builder.setIcon(R.drawable.nswalletlogo_medium);
		builder.setMessage(getString(R.string.nsw_brute_force_protection_changed));
		builder.create().show();
	}
	
	/**
	 * The current theme index is parsed from the string preference "themes" (default "0"). It
	 * selects both the initial name label and the gallery position, so it must be a valid index
	 * into themeNames.
	 */
	final void showThemesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		int current = Integer.valueOf(AppInstance.getDefaultPreferences().getString("themes", "0"));
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.themes, null);
		Gallery gallery = (Gallery) view.findViewById(R.id.galleryTheme);
		TextView themeName = (TextView) view.findViewById(R.id.textViewThemeName);
		themeName.setText(getResources().getStringArray(R.array.themeNames)[current]);
		gallery.setAdapter(new ThemeGalleryAdapter(this, getActivity()));
		gallery.setSelection(current);
		// The selection listener receives the name label, so it can follow the gallery, and the
		// confirm listener receives the gallery to read the final choice.
		gallery.setOnItemSelectedListener(new ThemeSelectedListener(this, themeName));
		builder.setView(view);
		builder.setPositiveButton(R.string.nsw_theme_btn, new ThemeConfirmListener(this, gallery));
		builder.setNegativeButton(R.string.nsw_cancel, new CancelDialogListener3(this));
		builder.create().show();
	}
	
	final void showPremiumListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_premium_title);
		// Not cancellable, so the dialog can only be left through one of its two buttons.
		builder.setCancelable(false);
		builder.setMessage(R.string.premium_list);
		builder.setNegativeButton(R.string.nsw_close, new ResetPreferencesListener(this));
		builder.setPositiveButton(R.string.nsw_premium_btn, new ConfirmActionListener(this));
		builder.create().show();
	}
	
	final void showPremiumDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_premium_title);
		builder.setMessage(R.string.nsw_premium_msg);
		builder.setNegativeButton(R.string.nsw_cancel, new CloseDialogListener(this));
		builder.setPositiveButton(R.string.nsw_premium_btn, new ExternalActionListener(this));
		builder.show();
	}
	
	final void showDeactivateBruteForceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_confirmation);
		builder.setMessage(R.string.nsw_deactivate_bf_msg);
		builder.setNegativeButton(R.string.nsw_no, new CancelDialogListener22(this));
		builder.setPositiveButton(R.string.nsw_yes, new DeactivateYesListener(this));
		builder.show();
	}
	
	final void showPasswordTipWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_confirmation);
		builder.setMessage(R.string.nsw_password_tip_warning_msg);
		builder.setNegativeButton(R.string.nsw_cancel, new CancelClickListener(this));
		builder.setPositiveButton(R.string.nsw_ok, new ConfirmDialogListener(this));
		builder.show();
	}
	
	/**
	 * Reuses the folder-name layout as a one-field input. When a tip is already stored, the label
	 * shows the old tip above the prompt.
	 */
	final void showPasswordTipDialog() {
		SharedPreferences prefs = AppInstance.getDefaultPreferences();
		String tip = prefs.getString("password_tip", null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.nsw_folder, null);
		builder.setTitle(R.string.nsw_password_tip);
		builder.setView(view);
		TextView label = (TextView) view.findViewById(R.id.textFolderName);
		label.setTextSize(20.0F);
		EditText tipEdit = (EditText) view.findViewById(R.id.editTextFolder);
		if (tip != null) {
			label.setText(getString(R.string.nsw_old_password_tip) + " : " + tip + "\n" + getString(R.string.nsw_enter_password_tip));
		}
		else {
			label.setText(R.string.nsw_enter_password_tip);
		}
		builder.setNegativeButton(R.string.nsw_cancel, new PasswordTipCancelListener(this));
		builder.setPositiveButton(R.string.nsw_save, new PasswordTipSaveListener(this, prefs, tipEdit));
		// The "don't use password tip" button is only offered when a stored tip exists to remove.
		if (tip != null) {
			builder.setNeutralButton(R.string.nsw_dont_use_password_tip, new PasswordTipRemoveListener(this, prefs));
		}
		builder.show();
	}
	
	/**
	 * Offers re-encryption counts 0, 5000, 15000 and 50000 as a single-choice list, and the list
	 * position acts as the entry index. The current count picks the checked item; for example
	 * 15000 gives index 2.
	 */
	final void showBruteForceDialog() {
		int iterations = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String[] entries = getResources().getStringArray(R.array.spinnerReEncryptingEntries);
		ArrayList<Integer> levels = new ArrayList<>();
		levels.add(Integer.valueOf(0));
		levels.add(Integer.valueOf(5000));
		levels.add(Integer.valueOf(15000));
		levels.add(Integer.valueOf(50000));
		try {
			// If reading the count fails, iterations stays 0 and the first entry is checked.
			iterations = WalletStore.getInstance().getReencryptionCount();
		}
		catch (WalletException e) {
			e.printStackTrace();
		}
		// A stored count that is not one of the four levels gives -1, which leaves no item
		// checked.
		int selected = levels.indexOf(iterations);
		builder.setTitle(R.string.nsw_brute_force_protection);
		builder.setSingleChoiceItems(entries, selected, new NoOpClickListener(this));
		// The apply listener receives the preselected index and the level list, so it can map the
		// chosen position back to an iteration count.
		builder.setPositiveButton(R.string.nsw_apply, new SingleChoiceClickListener(this, selected, levels));
		builder.setNegativeButton(R.string.nsw_cancel, new DismissCancelListener(this));
		builder.show();
	}
	
	final void selectBackupPath() {
		// Request code 333 is the one handled in onActivityResult to store the chosen path.
		startActivityForResult(new Intent(getActivity(), NSAlertDialog.class), 333);
	}
	
	final void openCloudApp() {
		try {
			// getLaunchIntentForPackage gives null when the package has no launcher. The call on
			// it then throws, and the exception is caught and printed.
			Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.lanrara.nswallet.cloud");
			intent.setAction(Intent.ACTION_SEND);
			// The launched app receives a plain-text SEND intent whose text is the task marker
			// "create_nswallet_task".
			intent.putExtra(Intent.EXTRA_TEXT, "create_nswallet_task");
			intent.setType("text/plain");
			startActivity(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static void showCloudInstallDialog(SettingsFragment fragment) {
		// Opens the store listing for the companion package through a market: URI.
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanrara.nswallet.cloud")));
	}
	
	final void showOpenCloudDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_sync_backups_title);
		builder.setMessage(R.string.nsw_open_cloud_msg);
		builder.setNegativeButton(R.string.nsw_no, new OpenCloudNoListener(this));
		builder.setPositiveButton(R.string.nsw_yes, new OpenCloudYesListener(this));
		builder.show();
	}
	
	final void showOtherLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_other_lang_title);
		// A ScrollView wraps the text so that long explanatory text fits in the dialog.
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView textView = new TextView(getActivity());
		textView.setText(R.string.nsw_other_lang_text);
		textView.setPadding(15, 0, 15, 0);
		scrollView.addView(textView);
		builder.setView(scrollView);
		builder.setNegativeButton(R.string.nsw_cancel, new OtherLangCancelListener(this));
		builder.setPositiveButton(R.string.nsw_btn_write_email, new OtherLangEmailListener(this));
		builder.create().show();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode)
			{
				case 333:
				{
					// without a chosen path the purchase handling below is skipped
					if (data == null || !data.hasExtra("path")) {
						return;
					}
					String path = data.getStringExtra("path");
					// An empty path is ignored. A non-empty one is stored as "backup_path", the
					// summary is refreshed, and the path is also written to a separate
					// "nssync_path" preferences file under "nssync_path_value".
					if (path != null && path.length() > 0) {
						// update settings
						SharedPreferences.Editor editor = AppInstance.getDefaultPreferences().edit();
						editor.putString("backup_path", path);
						editor.commit();
						
						updateBackupPathSummary();
						
						Activity activity = getActivity();
						SharedPreferences pathPrefs = activity.getSharedPreferences("nssync_path", Context.MODE_WORLD_READABLE);
						SharedPreferences.Editor ed = pathPrefs.edit();
						ed.putString("nssync_path_value", path);
						ed.commit();
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any exception while saving is printed, and the method continues to the purchase call
			// below.
			e.printStackTrace();
		}
		// in-app interaction
		PurchaseManager.getInstance().handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// The preferences must be inflated before any findPreference call below, and each field
		// must be assigned before the update method that reads it runs.
		super.onCreate(savedInstanceState);
		// инфлейтим настройки.
        addPreferencesFromResource( R.xml.preferences );
        
        prefsScreen = (PreferenceScreen) findPreference("prefs_screen");
        premiumScreen = (PreferenceScreen) findPreference("premium_screen");
        
        themesPref = findPreference("themes");
        themesPref.setOnPreferenceClickListener(new ThemesClickListener(this));
        
        premiumPref = (CheckBoxPreference) findPreference("premium");
        premiumPref.setOnPreferenceClickListener(new PremiumClickListener(this));
        socialIconsPref = (CheckBoxPreference) findPreference("social_icons");
        socialIconsPref.setOnPreferenceClickListener(new SocialIconsClickListener(this));
        autoLoginPref = (CheckBoxPreference) findPreference("auto_login");
        autoLoginPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        
        mostlyPref = (CheckBoxPreference) findPreference("mostly");
        mostlyPref.setOnPreferenceClickListener(new FirstLockPreferenceListener(this));
        recentlyPref = (CheckBoxPreference) findPreference("recently");
        recentlyPref.setOnPreferenceClickListener(new SecondLockPreferenceListener(this));
        expiredPref = (CheckBoxPreference) findPreference("expired");
        expiredPref.setOnPreferenceClickListener(new ThirdLockPreferenceListener(this));
        expiredListPref = (ListPreference) findPreference("expired_list");
        // List preferences show their currently selected entry as the summary at start-up.
        expiredListPref.setSummary(expiredListPref.getEntry());
        expiredListPref.setOnPreferenceChangeListener(new ExpiredPreferenceChangeListener(this));
        
        fontsListPref = (NSWalletFontsListPreference) findPreference("fonts_list");
        fontsListPref.setSummary(fontsListPref.getEntry());
        fontsListPref.clickListener = new FontChoiceClickListener(this);
        
        passwordTipPref = findPreference("password_tip");
        // The title is set once here and refreshed again in onResume, because the tip can change
        // through its dialogs.
        updatePasswordTipTitle();
        passwordTipPref.setOnPreferenceClickListener(new PremiumPreferenceClickListener(this));
        
        changePasswordPref = findPreference("nsw_change_password");
        changePasswordPref.setOnPreferenceClickListener(new ChangePasswordClickListener(this));
        
        bruteForcePref = findPreference("nsw_bruteforce_protection");
        bruteForcePref.setOnPreferenceClickListener(new BruteForceClickListener(this));
        
        // backup settings
        backupCategory = (PreferenceCategory) findPreference("backup_category");
        backupLevelPref = findPreference("backup_level");
        // Passing null makes the update methods read the stored value rather than a pending one.
        updateBackupLevel(null);
        backupLevelPref.setOnPreferenceChangeListener(new BackupLevelChangeListener(this));
        
        backupCountPref = findPreference("backup_count");
        updateBackupCount(null);
        backupCountPref.setOnPreferenceChangeListener( new BackupCountChangeListener(this));
        
        backupPathPref = findPreference("backup_path");
        updateBackupPathSummary();
        backupPathPref.setOnPreferenceClickListener(new BackupPathClickListener(this));
        
        openNssyncPref = findPreference("open_nssync");
        openNssyncPref.setOnPreferenceClickListener(new OpenNssyncClickListener(this));
        
        selectLanguagePref = (ListPreference) findPreference("select_language");
        // The language in effect before any change is captured here and given to the change
        // listener.
        String oldLanguage = selectLanguagePref.getValue();
        selectLanguagePref.setSummary(selectLanguagePref.getEntry());
        selectLanguagePref.setOnPreferenceChangeListener(new LanguageChangeListener(this, oldLanguage));
        
        cloudScreen = (PreferenceScreen) findPreference("cloud_screen");
        cloudCategory = (PreferenceCategory) findPreference("cloud_category");
        dropboxPrefs = findPreference("dropbox_prefs");
        googleDrivePrefs = findPreference("google_drive_prefs");
        // This call needs cloudScreen, dropboxPrefs and googleDrivePrefs, which are assigned on
        // the lines just above it.
        updateCloudPrefs();
        
        // One indeterminate, non-cancellable progress dialog is shared by both cloud click
        // listeners and their dismiss listeners.
        ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(R.string.nsw_please_wait));
        progress.setIndeterminate(true);
        progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
        CloudDialogDismissListener dismissListener = new CloudDialogDismissListener(this, progress);
        GoogleDriveDismissListener driveDismissListener = new GoogleDriveDismissListener(this, progress);
		dropboxPrefs.setOnPreferenceClickListener(new DropboxClickListener(this, progress, dismissListener));
		googleDrivePrefs.setOnPreferenceClickListener(new GoogleDriveClickListener(this, progress, driveDismissListener));
		
		// Outside cloud mode, the whole cloud category is removed from the top screen.
		if (AppInstance.isCloud() == false) {
			prefsScreen.removePreference(cloudCategory);
		}
		
		// Without writable storage, every backup control is disabled and the path summary is
		// cleared.
		if (BackupManager.hasWritableStorage() == false) {
			backupLevelPref.setEnabled(false);
			backupCountPref.setEnabled(false);
			backupPathPref.setEnabled(false);
			backupPathPref.setSummary("");
			openNssyncPref.setEnabled(false);
		}
        
        // The launching intent can open a subscreen directly; "premium screen" is checked before
        // "cloud screen".
        Intent intent = getActivity().getIntent();
		if (intent != null) {
			if (intent.hasExtra("premium screen")) {
				setPreferenceScreen(premiumScreen);
			}
			else if (intent.hasExtra("cloud screen")) {
				setPreferenceScreen(cloudScreen);
			}
		}
	}
	
	@Override
	public final boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference)
    {
		super.onPreferenceTreeClick(preferenceScreen, preference);
		Log.d("OLOLOG", "onPreferenceTreeClick");
		// A nested PreferenceScreen opens in its own dialog. Its action bar gets an up arrow, and
		// a dismiss listener is attached to the home view or to a parent of it. Any exception,
		// including a missing action bar, is caught and printed.
		if (preference instanceof PreferenceScreen) {
			try {
				PreferenceScreen screen = (PreferenceScreen) preference;
				if (screen != null) {
					Dialog dialog = screen.getDialog();
					if (dialog != null) {
						ActionBar actionBar = dialog.getActionBar();
						actionBar.setDisplayHomeAsUpEnabled(true);
						
						// the clickable area around the home icon depends on the action bar layout
				        View view = dialog.findViewById(android.R.id.home);
				        if (view != null) {
				        	DismissDialogListener2 dismissListener = new DismissDialogListener2(this, dialog);
				            ViewParent parent = view.getParent();
				            // If the home view sits in a FrameLayout inside a LinearLayout, the
				            // listener goes on the LinearLayout so the whole area is clickable. If
				            // not, it goes on the FrameLayout, and with any other parent it goes
				            // on the home view itself.
				            if (parent instanceof FrameLayout) {
				            	ViewGroup parent2 = (ViewGroup) parent.getParent();
				            	if (parent2 instanceof LinearLayout) {
				            		parent2.setOnClickListener(dismissListener);
				            	}
				            	else {
				            		((FrameLayout) parent).setOnClickListener(dismissListener);
				            	}
				            }
				            else {
				                view.setOnClickListener(dismissListener);
				            }
				        }
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The result is always false, whatever the superclass call returned.
		return false;
    }
	
	/**
	 * Refreshes state that may have changed while the screen was away, such as premium status,
	 * theme, auto-login, the password tip and cloud links.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		SharedPreferences prefs = AppInstance.getDefaultPreferences();
		
		// Once premium is active, its checkbox is removed from the premium screen; until then it
		// is reset to unchecked and enabled.
		if (AppInstance.isPremium()) {
			premiumScreen.removePreference(premiumPref);
		}
		else {
			premiumPref.setChecked(false);
			premiumPref.setEnabled(true);
		}
		
		String[] themeNames = getResources().getStringArray(R.array.themeNames);
		String value = prefs.getString("themes", "0");
		// The stored theme string is parsed as an index into themeNames for the summary, so it
		// must be numeric and within the array's range.
		int index = Integer.valueOf(value).intValue();
		String currentThemeSummary = themeNames[index];
		themesPref.setSummary(currentThemeSummary);
		
		PreferenceCategory securityCategory = (PreferenceCategory) findPreference("security_category");
		if (securityCategory != null) {
			// The brute-force entry is shown only when newPassChange.txt exists at the external
			// storage root and the stored click counter is above 4. For example, a count of 5 with
			// the file present adds it, while a count of 4 removes it.
			int clicks = prefs.getInt("newPassChangeClickValue", 0);
			String passPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/newPassChange.txt";
			boolean flag = new File(passPath).exists();
			if (flag == true && clicks > 4) {
				securityCategory.addPreference(bruteForcePref);
			}
			else {
				securityCategory.removePreference(bruteForcePref);
			}
		}
		
		// In cloud mode the open-sync entry is removed from the backup category.
		if (AppInstance.isCloud() == true) {
			backupCategory.removePreference(openNssyncPref);
		}
		
		if (autoLoginPref != null) {
			autoLoginPref.setChecked(prefs.getBoolean("auto_login", false));
		}
		updatePasswordTipTitle();
		
		updateCloudPrefs();
	}
}
