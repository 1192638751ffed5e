package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;
import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The free edition's billing as its tests see it: the stand-in, handed to PurchaseManager's own bind. */
final class PremiumSteps {

	static final long DAY = 24L * 60 * 60 * 1000;

	/** The products the app asked the stand-in to sell, in order. */
	private static final List<String> asked = new ArrayList<>();

	/** As in a new process: no billing connection yet, nothing asked; the stand-in owns the given products. */
	static void billing(String... owned) {
		PurchaseManager.getInstance()._service = null;
		asked.clear();
		IInAppBillingService.Stub.setOwned(owned);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub() {
					@Override
					public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
						asked.add(sku);
						return super.getBuyIntent(version, pkg, sku, type, payload);
					}
				});
	}

	/** Types the password (twice on a first start) on a started login screen and opens the main screen. */
	static NSWalletMainScreen enter(NSWalletLogin login, String password) {
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		((EditText) login.findViewById(R.id.editPassConfirm)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return AppDriver.follow(NSWalletMainScreen.class);
	}

	/** The stand-in was asked for exactly these products, and the user stays unpaid. */
	static void assertAskedAndUnpaid(String... skus) {
		AppDriver.settle();
		assertEquals(Arrays.asList(skus), asked);
		assertFalse(AppInstance.isPremium());
	}

	static SharedPreferences prefs() {
		return AppInstance.getDefaultPreferences();
	}

	/** The dialog on screen, or null. */
	static AlertDialog showing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppDriver.settle();
	}
}
