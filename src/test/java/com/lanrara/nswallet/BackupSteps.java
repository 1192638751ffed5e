package com.lanrara.nswallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrara.nswallet.csv.Ac_csvImportCheck;
import com.lanrara.nswallet.csv.Ac_csvImportFile;
import com.lanrara.nswallet.csv.Ac_csvImportRules;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Steps the backup tests share: a phone with its card mounted, a wallet, the backup screen, dialogs. */
final class BackupSteps {

	/** A wallet created at first start and logged into again (a backup needs a store that is not new). */
	static NSWalletMainScreen wallet(String password) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		enter(password, true);
		return enter(password, false);
	}

	/** Like AppDriver's createWallet and logIn, but types only once the login screen's start-up work is done. */
	static NSWalletMainScreen enter(String password, boolean create) {
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		View button = login.findViewById(R.id.buttonLogin);
		AppDriver.waitFor("the login form", () -> button.getVisibility() == View.VISIBLE && !login.progressDialog.isShowing());
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		if (create)
			((EditText) login.findViewById(R.id.editPassConfirm)).setText(password);
		button.performClick();
		return AppDriver.follow(NSWalletMainScreen.class);
	}

	static Ac_Restore openBackups(NSWalletMainScreen main) {
		shadowOf(main).clickMenuItem(R.id.itemBackupRestore);
		return AppDriver.follow(Ac_Restore.class);
	}

	/** The backup screen as the login screen's menu opens it. */
	static Ac_Restore fromLogin() {
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		AppDriver.waitFor("the login form", () -> !login.progressDialog.isShowing());
		shadowOf(login).clickMenuItem(R.id.itemRestore);
		return AppDriver.follow(Ac_Restore.class);
	}

	static File backupDir() {
		return new File(BackupManager.getBackupPath());
	}

	/** The manual backup from the backup screen's menu, with its comment. */
	static void backUp(Ac_Restore restore, String comment) {
		shadowOf(restore).clickMenuItem(R.id.itemQuickBackup);
		BackupSteps.<EditText>view(R.id.editTextBackupComment).setText(comment);
		press(AlertDialog.BUTTON_POSITIVE);
		press(AlertDialog.BUTTON_NEGATIVE);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(int id) {
		return (T) dialog().findViewById(id);
	}

	/** The first view of the given type in the latest dialog (for views the app builds in code). */
	static <T extends View> T find(Class<T> type) {
		return find(dialog().getWindow().getDecorView(), type);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Checks the given way in the import choice dialog and starts the import. */
	static void choose(int way) {
		find(ListView.class).setItemChecked(way, true);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		AppDriver.settle();
	}

	/** Taps the list row showing the given text. */
	static void tap(ListView list, String text) {
		int i = AppDriver.rows(list).indexOf(text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		AppDriver.settle();
	}

	/** Picks a file in the file browser the host has just opened, starting in the file's folder. */
	static void pick(Activity host, File file) {
		NSWalletFileBrowser browser = AppDriver.follow(NSWalletFileBrowser.class);
		tap(browser.folderList, file.getName());
		browser.onSelection(null);
		giveBack(host, browser);
	}

	/** An XML export of a wallet holding the folder Travel with the item Passport (number X123). */
	static File travelXml() throws Exception {
		String at = "create_timestamp=\"2020-01-01 10:00:00\" change_timestamp=\"2020-01-01 10:00:00\"";
		File xml = new File(backupDir(), "travel.xml");
		Files.write(xml.toPath(), ("<root _id=\"__ROOT__\" rand_id=\"abcdefghij\" app_version=\"2.0\">"
				+ "<item name=\"Travel\" item_id=\"trvl0001\" parent_id=\"__ROOT__\" folder=\"true\" icon=\"\" " + at + "/>"
				+ "<item name=\"Passport\" item_id=\"pass0001\" parent_id=\"trvl0001\" folder=\"false\" icon=\"\" " + at + ">"
				+ "<field field_id=\"f001\" label=\"Number\" type=\"NOTE\" value_type=\"text\" value=\"X123\" icon=\"\" sort_weight=\"100\" change_timestamp=\"2020-01-01 10:00:00\"/>"
				+ "</item></root>").getBytes("UTF-8"));
		return xml;
	}

	/** A CSV file holding the item Hotel with two fields. */
	static File hotelCsv() throws Exception {
		File csv = new File(backupDir(), "hotel.csv");
		Files.write(csv.toPath(), "Hotel\nLogin,guest\nPassword,secret9\n".getBytes("UTF-8"));
		return csv;
	}

	/** Goes through the CSV import wizard the menu has just started, picking the given file. */
	static void csvWizard(File csv) {
		AppDriver.follow(Ac_csvImportRules.class).onButtonNext(null);
		Ac_csvImportFile fileScreen = AppDriver.follow(Ac_csvImportFile.class);
		pick(fileScreen, csv);
		fileScreen.onButtonNext(null);
		AppDriver.follow(Ac_csvImportCheck.class).onButtonNext(null);
	}

	/** Brings an activity to the front again (as when the one above it closes). */
	static void resume(Activity activity) {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(activity);
		AppDriver.settle();
	}

	/** Hands what a child activity (started for a result) set back to the activity that started it. */
	static void giveBack(Activity host, Activity child) {
		shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.settle();
	}
}
