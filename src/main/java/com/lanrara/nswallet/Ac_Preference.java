package com.lanrara.nswallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudVersionException;

/**
 * Hosts SettingsFragment. The fragment reads the "premium screen" and "cloud screen" extras of
 * this activity's intent itself. Results of requests started on this activity (cloud linking,
 * billing) are handed on here, because they never reach the fragment.
 */
public class Ac_Preference extends Activity
{
	private boolean textLight;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ThemeManager.applyLanguage(getBaseContext());
		textLight = ThemeManager.isTextLight();
		ThemeManager.applyBaseTheme(this);
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// a theme chosen here since onCreate may need the other base theme
		if (textLight != ThemeManager.isTextLight())
			recreate();
		ThemeManager.applyThemeToActivity(getApplicationContext(), this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			CloudManager.getInstance().onActivityResult(requestCode, resultCode);
		}
		catch (CloudVersionException e)
		{
		}
		PurchaseManager.handleActivityResult(requestCode, resultCode, data);
	}
}
