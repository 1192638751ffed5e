package com.lanrara.nswallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.preference.PreferenceScreen;
import android.preference.Preference;

import com.lanrara.nswallet.pro.R;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsShots {
	static void shot(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(Math.max(1,root.getWidth()), Math.max(1,root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/i10/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	@Test
	public void shots() throws Exception {
		NSWalletMainScreen main = AppDriver.createWallet("pw");
		shadowOf(main).clickMenuItem(R.id.itemOptions);
		Ac_Preference pref = AppDriver.follow(Ac_Preference.class);
		shot(pref.getWindow().getDecorView(), "prefs");
		SettingsFragment f = (SettingsFragment) pref.getFragmentManager().findFragmentById(android.R.id.content);
		ListView lv = pref.findViewById(android.R.id.list);
		System.out.println("ROWS " + AppDriver.rows(lv));
		f.fontsListPref.getOnPreferenceClickListener();
		// open fonts dialog
		PreferenceScreen root = f.getPreferenceScreen();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o == f.fontsListPref) { lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i); break; }
		}
		AppDriver.settle();
		Dialog d = ShadowDialog.getLatestDialog();
		shot(d.getWindow().getDecorView(), "fonts");
		d.dismiss();
		f.showThemesDialog();
		AppDriver.settle();
		shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "themes");
		ShadowDialog.getLatestDialog().dismiss();
		f.showPasswordTipDialog();
		AppDriver.settle();
		shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tip");
		ShadowDialog.getLatestDialog().dismiss();
		f.startActivity(new android.content.Intent(pref, Ac_PasswordChange.class));
		Ac_PasswordChange pc = AppDriver.follow(Ac_PasswordChange.class);
		shot(pc.getWindow().getDecorView(), "pwchange");
	}
}
