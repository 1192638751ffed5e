package com.lanrara.nswallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.io.File;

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

	/** Hands what a child activity (started for a result) set back to the activity that started it. */
	static void giveBack(Activity host, Activity child) {
		shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.settle();
	}
}
