/*
 * Runs the password flow across two launches within one test, and the second launch depends on the
 * wallet file the first one wrote. On the first launch there is no wallet: the confirm field
 * shows, and matching passwords create nswallet.dat and open a main screen that lists default
 * entries. On the second launch the confirm field is gone, a wrong password gives only a toast and
 * no main screen, and the right password opens the wallet again with the same entries.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletStartTest {

	@Test
	public void firstStartCreatesTheWalletAndTheNextStartAsksForItsPassword() {
		NSWalletLogin login = AppDriver.launchLogin();
		EditText password = login.findViewById(R.id.editPassword);
		EditText confirm = login.findViewById(R.id.editPassConfirm);
		// A visible confirm field is how the login screen signals that no wallet exists yet and a
		// new one will be created.
		assertEquals(View.VISIBLE, confirm.getVisibility());
		password.setText("s3cret");
		confirm.setText("s3cret");
		login.findViewById(R.id.buttonLogin).performClick();
		NSWalletMainScreen main = AppDriver.follow(NSWalletMainScreen.class);
		// The wallet is stored as nswallet.dat inside the app's private "nswallet" folder; the
		// second launch depends on this file.
		assertTrue(new File(login.getDir("nswallet", 0), "nswallet.dat").exists());
		// The new wallet is seeded with default folders, so the banking and internet labels prove
		// that the main screen shows the freshly created wallet.
		List<String> rows = AppDriver.rows((ListView) main.findViewById(R.id.listViewMain));
		assertTrue(rows.toString(), rows.contains(main.getString(R.string.nsw_banking)));
		assertTrue(rows.toString(), rows.contains(main.getString(R.string.nsw_internet)));

		NSWalletLogin again = AppDriver.launchLogin();
		password = again.findViewById(R.id.editPassword);
		// A hidden confirm field shows that the app found the existing wallet and now only checks
		// the password.
		assertEquals(View.GONE, again.findViewById(R.id.editPassConfirm).getVisibility());
		password.setText("wrong");
		again.findViewById(R.id.buttonLogin).performClick();
		// The toast is waited for rather than read right after the click, so a refusal that
		// arrives after performClick returns is still seen.
		AppDriver.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(again.getString(R.string.nsw_exception_wrong_password), ShadowToast.getTextOfLatestToast());
		// null from started means the wrong password never launched the main screen.
		assertNull(AppDriver.started(NSWalletMainScreen.class));
		password.setText("s3cret");
		again.findViewById(R.id.buttonLogin).performClick();
		main = AppDriver.follow(NSWalletMainScreen.class);
		rows = AppDriver.rows((ListView) main.findViewById(R.id.listViewMain));
		assertTrue(rows.toString(), rows.contains(main.getString(R.string.nsw_banking)));
	}
}
