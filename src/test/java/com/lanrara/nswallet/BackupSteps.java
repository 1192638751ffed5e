package com.lanrara.nswallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import com.lanrara.nswallet.csv.*;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Steps the backup, restore, export and import tests share. */
final class BackupSteps {

	/** A wallet on a phone with its card mounted, created and logged into again (a new store is not backed up). */
	static NSWalletMainScreen wallet(String password) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		enter(password, true);
		return enter(password, false);
	}

	static NSWalletMainScreen enter(String password, boolean create) {
		return create ? AppDriver.createWallet(password) : AppDriver.logIn(password);
	}

	/** The root folders after logging in. */
	static List<String> folders(String password) {
		return AppDriver.rows(enter(password, false).findViewById(R.id.listViewMain));
	}

	static Ac_Restore openBackups(NSWalletMainScreen main) {
		shadowOf(main).clickMenuItem(R.id.itemBackupRestore);
		return AppDriver.follow(Ac_Restore.class);
	}

	/** The backup screen opened from the login screen's menu. */
	static Ac_Restore fromLogin() {
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		AppDriver.waitFor("the login form", () -> !login.progressDialog.isShowing());
		shadowOf(login).clickMenuItem(R.id.itemRestore);
		return AppDriver.follow(Ac_Restore.class);
	}

	static File backupDir() {
		return new File(BackupManager.getBackupPath());
	}

	static File[] zips(String type) {
		return backupDir().listFiles((dir, name) -> name.endsWith("-" + type + ".zip"));
	}

	static boolean commented(String comment) {
		return List.of(zips("auto")).stream().anyMatch(zip -> comment.equals(ZipArchive.readZipComment(zip.getPath())));
	}

	static void backUp(Ac_Restore restore, String comment) {
		shadowOf(restore).clickMenuItem(R.id.itemQuickBackup);
		((EditText) dialog().findViewById(R.id.editTextBackupComment)).setText(comment);
		press(AlertDialog.BUTTON_POSITIVE);
		press(AlertDialog.BUTTON_NEGATIVE);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** The view the app built in code for the latest dialog. */
	static View custom() {
		return ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		AppDriver.settle();
	}

	static void tap(ListView list, String row) {
		int i = AppDriver.rows(list).indexOf(row);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		AppDriver.settle();
	}

	/** Picks a file in the file browser the host has just opened in the file's folder. */
	static void pick(Activity host, File file) {
		NSWalletFileBrowser browser = AppDriver.follow(NSWalletFileBrowser.class);
		tap(browser.folderList, file.getName());
		browser.onSelection(null);
		giveBack(host, browser);
	}

	/** Hands the result a child activity set back to the activity that started it. */
	static void giveBack(Activity host, Activity child) {
		shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.settle();
	}

	/** Brings an activity to the front again, as when the one above it closes. */
	static void resume(Activity activity) {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(activity);
		AppDriver.settle();
	}

	/** An XML export holding the folder Travel with the item Passport (field value X123). */
	static File travelXml() throws Exception {
		String at = "change_timestamp=\"2020-01-01 10:00:00\"";
		String item = "<item icon=\"\" create_timestamp=\"2020-01-01 10:00:00\" " + at;
		return write("travel.xml", "<root _id=\"__ROOT__\" rand_id=\"abcdefghij\">"
				+ item + " name=\"Travel\" item_id=\"trvl0001\" parent_id=\"__ROOT__\" folder=\"true\"/>"
				+ item + " name=\"Passport\" item_id=\"pass0001\" parent_id=\"trvl0001\" folder=\"false\"><field field_id=\"f001\""
				+ " type=\"NOTE\" value=\"X123\" sort_weight=\"100\" " + at + "/></item></root>");
	}

	/** An XML export of a wallet with no folders: the item Passport at the top. */
	static File passportXml() throws Exception {
		return write("passport.xml", "<root _id=\"__ROOT__\" rand_id=\"abcdefghij\"><item icon=\"\" name=\"Passport\" item_id=\"pass0001\""
				+ " parent_id=\"__ROOT__\" folder=\"false\" create_timestamp=\"2020-01-01 10:00:00\" change_timestamp=\"2020-01-01 10:00:00\"/></root>");
	}

	static File hotelCsv() throws Exception {
		return write("hotel.csv", "Hotel\nLogin,guest\nPassword,secret9\n");
	}

	private static File write(String name, String text) throws Exception {
		return Files.writeString(new File(backupDir(), name).toPath(), text).toFile();
	}

	/** Goes through the CSV import wizard the menu has just started, picking the given file. */
	static void csvWizard(File csv) {
		AppDriver.follow(Ac_csvImportRules.class).onButtonNext(null);
		Ac_csvImportFile fileScreen = AppDriver.follow(Ac_csvImportFile.class);
		pick(fileScreen, csv);
		fileScreen.onButtonNext(null);
		AppDriver.follow(Ac_csvImportCheck.class).onButtonNext(null);
	}
}
