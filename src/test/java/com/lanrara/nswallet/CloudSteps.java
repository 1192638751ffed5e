package com.lanrara.nswallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Steps the cloud edition's tests share. */
final class CloudSteps {

	/** Each test is a new process on a device with its storage mounted: the cloud manager and the store are built again. */
	static void freshStart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (Field instance : new Field[] { CloudManager.class.getDeclaredField("instance"), WalletStore.class.getDeclaredField("instance") }) {
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** First start: declines the cloud setup offer, creates the wallet and opens the main screen. */
	static NSWalletMainScreen createWallet(String password) {
		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		cloudOffer(login).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.waitFor("the backup search", () -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		((EditText) login.findViewById(R.id.editPassConfirm)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return AppDriver.follow(NSWalletMainScreen.class);
	}

	/** Waits for the first start's offer to set up a cloud. */
	static AlertDialog cloudOffer(NSWalletLogin login) {
		String offer = login.getString(R.string.nsw_configure_cloud);
		AppDriver.waitFor("the cloud offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& offer.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The cloud settings screen as the app opens it for the user to configure a cloud. */
	static Ac_Preference cloudSettings() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ac_Preference.class);
		return (Ac_Preference) AppDriver.start(intent.putExtra("cloud screen", "cloud screen"));
	}

	/** Taps the row of a list whose text starts with the given text. */
	static void tap(ListView list, String text) {
		int i = 0;
		while (!AppDriver.rows(list).get(i).startsWith(text))
			i++;
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		AppDriver.settle();
	}

	/** Links Dropbox on the cloud settings screen; its sign-in screen answers OK. */
	static void linkDropbox(Activity settings, ListView list) {
		tap(list, "Link to Dropbox");
		Intent signIn = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(signIn, Activity.RESULT_OK, null);
		AppDriver.settle();
	}

	static File standIn(String path) {
		return new File(Environment.getExternalStorageDirectory(), "CloudStandIn/" + path);
	}

	static void assertShows(ListView list, String row) {
		assertTrue(AppDriver.rows(list).toString(), AppDriver.rows(list).contains(row));
	}

	/** Renames a folder of the wallet's top level in the app's store. */
	static void renameFolder(String name, String newName) throws Exception {
		WalletService store = WalletStore.getInstance();
		for (Object item : store.listAll())
			if (name.equals(((WalletItem) item).name))
				store.updateName(((WalletItem) item).id, newName);
	}

	static List<String> folders(NSWalletMainScreen main) {
		return AppDriver.rows((ListView) main.findViewById(R.id.listViewMain));
	}

	/** In the free and pro editions: a new wallet's settings, whose "Sync backups" entry is tapped. */
	static Intent tapSyncBackups() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(AppDriver.createWallet("pw")).clickMenuItem(R.id.itemOptions);
		ListView settings = AppDriver.follow(Ac_Preference.class).findViewById(android.R.id.list);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		tap(settings, "Sync backups");
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
