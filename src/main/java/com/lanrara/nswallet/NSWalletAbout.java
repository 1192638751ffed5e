/*
 * Shows the about screen. A single click handler switches on the tapped view's id to open store
 * pages, share a text, open social pages, or show scrolling disclaimer and credits dialogs.
 * onCreate applies language and theme before super.onCreate, then sets an action-bar subtitle from
 * the package version name and code and a count read from WalletStore. A hidden tap counter kept
 * in the default shared preferences goes up on each newPassChange call and shows an
 * experimental-features notice from the fifth tap on. onResume reapplies the theme and refreshes
 * the options menu.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Gallery;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

public class NSWalletAbout extends Activity {
		
	/**
	 * Shared click target for the about screen's buttons. Ids not listed in the switch fall
	 * through and do nothing.
	 */
	public void buttonsClick(View v) {
		switch(v.getId()) {
		case R.id.imageRateAbout:
			// Builds the market URI from this app's own package name, so it points at whichever
			// package is installed.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
			break;
		case R.id.imageShareAbout:
			Intent si = new Intent(android.content.Intent.ACTION_SEND);
			si.setType("text/plain");
	        String subject = this.getString(R.string.nsw_share_subject);
	        // The shared text ends with the store's web page for this package, which works even
	        // where no market app handles market URIs.
	        String text = this.getString(R.string.nsw_share_text) + " https://play.google.com/store/apps/details?id=" + this.getPackageName();
	        si.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	        si.putExtra(android.content.Intent.EXTRA_TEXT, text);
	        startActivity(Intent.createChooser(si, this.getString(R.string.nsw_share_via)));
			break;
		case R.id.imageTwitterAbout:
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.twitter.com/examplesoft")));
			break;
		case R.id.imageFacebookAbout:
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.facebook.com/examplesoft")));
			break;
		case R.id.buttonDisclamer:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.nsw_disclamer_title);
			alert.setIcon(R.drawable.nswalletlogo_medium);
			// The message TextView is wrapped in a ScrollView so a long disclaimer can scroll
			// inside the dialog.
			ScrollView scrollView = new ScrollView(this);
			LayoutParams scrollParams = new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(scrollParams);
			TextView message = new TextView(this);
			message.setGravity(Gravity.CENTER);
			message.setText(R.string.nsw_disclamer);
			scrollView.addView(message);
			alert.setView(scrollView);
			alert.setNeutralButton(R.string.nsw_ok,
					new AboutCancelListener(this));
			alert.create().show();	
			break;
		case R.id.buttonCredits:
			AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
			alert2.setTitle(R.string.nsw_credits_title);
			alert2.setIcon(R.drawable.nswalletlogo_medium);
			ScrollView scrollView2 = new ScrollView(this);
			LayoutParams scrollParams2 = new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			scrollView2.setLayoutParams(scrollParams2);
			TextView message2 = new TextView(this);
			message2.setGravity(Gravity.CENTER);
			
			// HTML markup rendered by Html.fromHtml below. The dates line and one translation
			// credit come from string resources, and the rest is fixed text.
			String msg = "<b>Example Software</b>" +
					"<br><b>" + this.getString(R.string.nsw_credits_dates) + "</b>" +
					"<p><b>Lead developer</b></p>" +
					"<p>John Doe</p>" +
					"<p><b>Developers</b></p>" +
					"<p>Jane Roe</p>" +
					"<p><b>Design</b></p>" +
					"<p>John Doe<br>"
						+ "Max Mustermann</p>" +
					"<p><b>Translations</b></p>" + 
					"<p>Russian, Belarusian - John Doe<br>"
						+ "French - Jean Dupont<br>"
						+ "Hungarian - " + this.getString(R.string.nsw_credits_Zoltan) + "<br>"
							+ "Spanish - Maria Garcia<br>"
							+ "Italian - Mario Rossi<br>"
							+ "Korean, Portuguese - Example Translations" +
					"</p>";
			
			message2.setText(Html.fromHtml(msg));
			scrollView2.addView(message2);
			alert2.setView(scrollView2);
			alert2.setNeutralButton(R.string.nsw_ok,
					new AboutCancelListener2(this));
			alert2.create().show();	
			break;
		case R.id.buttonOtherApps:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Software")));
			break;
		}
	}
	
	public void newPassChange(View v) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The counter starts at 0 when the key is absent and is committed synchronously before the
		// check. The fourth tap stores 4 and shows nothing, and the fifth stores 5 and shows the
		// notice. Every later tap shows it again, because nothing here resets the counter.
		int val = preferences.getInt("newPassChangeClickValue", 0);
		val++;
		
		Editor editor = preferences.edit();
		editor.putInt("newPassChangeClickValue", val).commit();

		if(val >= 5) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Experimental functionality");
			alert.setIcon(R.drawable.nswalletlogo_medium);
			alert.setMessage("You just enabled experimental functionality, use it carefully and at your own risk. Experimental things can be not fully compatible cross platforms, better do not use them if you use NS Wallet Desktop or NS Wallet for iOS. Thanks!");
			alert.setNeutralButton(R.string.nsw_ok,
					new AboutCancelListener3(this));
			alert.create().show();	
			
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Language and theme are applied before super.onCreate and setContentView so the inflated
		// layout is built with them.
		ThemeManager.applyLanguage(getBaseContext());
		ThemeManager.applyBaseTheme(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);

		String aboutTitle = "";  
        String versionNumber = "";
        try {
	        // If anything in this block throws a NullPointerException, it is printed and the
	        // remaining version lookup is skipped, leaving both strings empty.
	        try { 
				getActionBar().setDisplayHomeAsUpEnabled(true);

	       	PackageInfo pinfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
	            versionNumber = pinfo.versionName;
	            aboutTitle = pinfo.versionCode + "";
	        } catch (NullPointerException ex) {
	        	ex.printStackTrace();
	        }
	        
			// Stays -1 when WalletStore throws a WalletException, and that -1 is what the subtitle
			// then shows.
			int count=-1;
			  try {
					WalletService walletStore = WalletStore.getInstance();
					count = walletStore.getReencryptionCount();
				} catch (WalletException ex) {
					ex.printStackTrace();
				}

				// aboutTitle first held the version code and is now replaced by the full subtitle.
				// For example, versionName "2.1", versionCode 42 and count 3 give the nsw_version
				// text followed by " 2.1 (42), 1:3".
				aboutTitle = this.getString(R.string.nsw_version) + " " + versionNumber + " (" + aboutTitle + "), 1:" + count;
	    			
	    	getActionBar().setTitle(R.string.app_name);
	    	getActionBar().setSubtitle(aboutTitle);
        } catch (PackageManager.NameNotFoundException e) {
			Log.e("nswallet", "NSWalletAbout.onResume: " + e.getMessage());
        }
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation just closes the screen. Returning true marks every item as handled,
		// including items other than home.
		if (item.getItemId() == android.R.id.home) {
				finish();
		}
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);				
	}
	
	@Override
    protected void onResume() {
		try {
				// Reapplied on every resume so a theme change made elsewhere shows up here. Any
				// failure is logged rather than thrown. invalidateOptionsMenu makes the menu be
				// prepared again.
				ThemeManager.applyThemeToActivity(getApplicationContext(), this);
				invalidateOptionsMenu();
            } 
			catch (Exception e) {
				Log.e("nswallet", "NSWalletAbout.onResume: " + e.getMessage());
        } 

		super.onResume();                    
	}
	}
