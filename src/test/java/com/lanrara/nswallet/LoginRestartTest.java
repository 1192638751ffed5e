/*
 * Checks what happens when the main wallet screen is left: logging out to the exit screen, and
 * coming back after the process lost its wallet store. @Before creates a wallet with password pw,
 * turns on clean_clipboard and keeps the clipboard service for both tests. In the first test the
 * app's own recorded clip is emptied; in the second a clip from another app survives the restart.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lanrara.nswallet.pro.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRestartTest {

	private NSWalletMainScreen main;
	private ClipboardManager clipboard;

	@Before
	public void wallet() {
		main = LoginSteps.create("pw");
		AppInstance.getDefaultPreferences().edit().putBoolean("clean_clipboard", true).commit();
		clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Test
	public void logoutToTheExitScreenClosesTheLoginAndClearsTheClipTheAppFilled() {
		AppInstance.getDefaultPreferences().edit().putBoolean("exit_from_app", true).commit();
		clipboard.setPrimaryClip(ClipData.newPlainText("pass", "s3cret"));
		// clipboard_content holds the clip's toString, the value this test gives as the app's own
		// clip.
		AppInstance.getDefaultPreferences().edit().putString("clipboard_content", clipboard.getPrimaryClip().toString()).commit();
		shadowOf(main).clickMenuItem(R.id.itemLogout);
		// With exit_from_app on, logout starts the login screen with an exit extra and CLEAR_TOP,
		// and starting that intent finishes the login screen at once.
		Intent exit = AppDriver.started(NSWalletLogin.class);
		assertTrue(exit.getBooleanExtra("exit", false));
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(AppDriver.start(exit).isFinishing());
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aMainScreenBackWithoutItsStoreRestartsTheAppAndKeepsOtherAppsClips() throws Exception {
		clipboard.setPrimaryClip(ClipData.newPlainText("note", "from another app"));
		// the system ended the process while the main screen was away: its store is gone
		Field store = WalletStore.class.getDeclaredField("instance");
		store.setAccessible(true);
		// A static field takes null as the target object; nulling it stands for the store lost
		// with the process.
		store.set(null, null);
		// Bringing the main screen back without a store must hand control to a launcher-category
		// login intent with CLEAR_TOP, and leave the clipboard as it was.
		AppDriver.start(new Intent(main, NSWalletMainScreen.class));
		Intent restart = AppDriver.started(NSWalletLogin.class);
		assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("from another app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
