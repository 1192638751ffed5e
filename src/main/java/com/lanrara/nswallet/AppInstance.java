/*
 * Records the application context and the edition when the process starts and offers static
 * helpers for the rest of the app: edition checks, default preferences, clipboard clearing,
 * restart and the exit to login. Both static fields are set only in onCreate, so the helpers that
 * use appContext work only after the Application has been created.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanrara.nswallet.cloud.CloudManager;

public class AppInstance extends Application
{
	private static Context appContext;
	/**
	 * Stays 0, which counts as free, until onCreate sets it from the package name.
	 */
	private static int edition;
	private String packageName;

	public static Context getAppContext()
	{
		return appContext;
	}

	/**
	 * Sends NSWalletLogin the "exit" flag with CLEAR_TOP.
	 */
	public static void startLoginExit(Activity activity)
	{
		Intent intent = new Intent(activity, NSWalletLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("exit", true);
		activity.startActivity(intent);
	}

	/**
	 * An OutOfMemoryError while loading the drawable is swallowed, and the window keeps its
	 * current background.
	 */
	public static void setWindowBackground(Activity activity, int resId)
	{
		try
		{
			activity.getWindow().setBackgroundDrawableResource(resId);
		}
		catch (OutOfMemoryError oom)
		{
		}
	}
	
	/**
	 * Clears the clipboard only when the string form of the current clip equals the saved
	 * "clipboard_content" and "clean_clipboard" is on. The string form of the new empty clip is
	 * then saved, so a later call finds a match again.
	 */
	public static void clearClipboardIfOwned()
	{
        ClipboardManager clpMngr = (ClipboardManager)appContext.getSystemService(CLIPBOARD_SERVICE);
        if (clpMngr != null)
        {
	    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
	    	String clipboardContent = preferences.getString("clipboard_content", "");

        	ClipData clpData = clpMngr.getPrimaryClip();
        	if (clpData != null)
        	{
	        	boolean weOwnIt = clpData.toString().equals(clipboardContent);
	        	
	        	boolean cleanClipboard = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("clean_clipboard", false);
	        	
	        	if (weOwnIt == true && cleanClipboard == true)
	        	{
	       	        clpMngr.setPrimaryClip(ClipData.newPlainText("", ""));
	       	        
	    	        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
	    	        editor.putString("clipboard_content", clpMngr.getPrimaryClip().toString());
	    	        editor.commit();
	        	}
        	}
        }
	}
	
	/**
	 * Clears the owned clipboard, then starts the package's launch intent with CLEAR_TOP.
	 */
	public static void restartApp()
	{
		// clear clipboard
		clearClipboardIfOwned();

		if (appContext != null)
		{		
			Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			appContext.startActivity(launchIntent);
		}
	}

	public static SharedPreferences getDefaultPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	/**
	 * Pro (1) and cloud (2) are always premium; the free edition reads the "is_premium"
	 * preference, which defaults to false.
	 */
	public static boolean isPremium()
	{
		if (edition == 1)
		{
			return true;
		}
		else if (edition == 2)
		{
			return true;
		}
		else
		{
			return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("is_premium", false);
		}
	}

	public static int getEdition()
	{
		return edition;
	}

	public static boolean isCloud()
	{
		return edition == 2;
	}

	public static boolean isFree()
	{
		return edition == 0;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// appContext is set first, before anything that could throw, so the static helpers have a
		// context even if edition detection fails.
		appContext = this;
		
		try
		{
			packageName = getPackageName();
			
			// 0 = free, 1 = pro, 2 = cloud edition
			if (packageName.equals("com.lanrara.nswallet") == true)
				edition = 0;
			else if (packageName.equals("com.lanrara.nswallet.pro") == true)
				edition = 1;
			else if (packageName.equals("com.lanrara.nswallet.cloud") == true)
				edition = 2;
			else
				edition = 0;
			
			Log.e("nswallet", packageName + " " + edition);
			
			// The cloud edition calls CloudManager.getInstance at startup without keeping the
			// result.
			if (AppInstance.isCloud())
				CloudManager.getInstance();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
