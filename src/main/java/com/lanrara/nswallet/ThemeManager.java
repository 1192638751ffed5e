/*
 * Reads the look of the app from preferences and applies it to views, colours, fonts, icons and
 * the locale. The stored "themes" string, parsed by getCurrentTheme, picks one row of themeColors
 * and one case in getThemeColorPair. Most methods read that preference again on every call instead
 * of caching it, so a changed setting shows up on the next call. applyThemeToActivity is the main
 * entry point: it colours the action bar, line and path bar, then styles views for one screen
 * chosen by the activity's class name, then sets a window background that it looks up by name.
 * Other helpers turn the "fonts_list" preference into a Typeface, the "select_language" preference
 * into a Locale, and a theme number into folder icon resource ids.
 */
package com.lanrara.nswallet;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrara.nswallet.pro.R;
import com.lanrara.nswallet.swipedraglist.DynamicListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Has only static members, so all state lives in preferences and the constant tables below.
 */
public final class ThemeManager {
		
	// цвета тем, по строке на тему; индексы: 0 - ActionBar, 2 - хедер, 5 - текст в хедере, 6 - last change в хедере,
	// 9 - линия под ActionBar, 10 - путь вверху, 11 - цвет текста пути вверху, 12 - divider, 13 - нижняя линия в хедере
	private static final int[][] themeColors = {
		//theme0
		{ Color.rgb(18,17,17), Color.rgb(14,14,15), Color.rgb(24,24,23), Color.rgb(170,186,189), 
		  Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(86,104,121), Color.rgb(255,255,255), 
		  Color.rgb(179,179,179), Color.rgb(13,14,14), Color.rgb(48,49,50), Color.rgb(255,255,255),
		  Color.rgb(9,9,9), Color.rgb(86,104,121), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
		//theme1
		{ Color.rgb(0,97,111), Color.rgb(14,14,15), Color.rgb(73,129,143), Color.rgb(48,49,50), 
		  Color.rgb(4,119,136), Color.rgb(255,255,255), Color.rgb(22,42,47), Color.rgb(255,255,255), 
		  Color.rgb(179,179,179), Color.rgb(0,80,91), Color.rgb(67,166,191), Color.rgb(255,255,255),
		  Color.rgb(101,101,101), Color.rgb(26,25,25), Color.rgb(4,188,227), Color.rgb(6,61,69)
		},
		//theme2
		{ Color.rgb(9,9,9), Color.rgb(17,18,18), Color.rgb(20,20,20), Color.rgb(170,186,189), 
	      Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(135,142,141), Color.rgb(255,255,255), 
	 	  Color.rgb(179,179,179), Color.rgb(7,7,7), Color.rgb(48,49,50), Color.rgb(255,255,255),
	 	  Color.rgb(43,44,45), Color.rgb(40,43,43), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
		//theme3
		{ Color.rgb(53,69,83), Color.rgb(11,13,14), Color.rgb(115,129,137), Color.rgb(12,26,38), 
		  Color.rgb(251,251,251), Color.rgb(255,255,255), Color.rgb(25,40,52), Color.rgb(255,255,255), 
		  Color.rgb(179,179,179), Color.rgb(13,22,28), Color.rgb(15,35,52), Color.rgb(255,255,255),
		  Color.rgb(55,55,55), Color.rgb(56,67,73), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
		//theme4
		{ Color.rgb(190,0,0), Color.rgb(38,39,41), Color.rgb(204,0,0), Color.rgb(170,186,189), 
		  Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(193,206,218), Color.rgb(255,255,255), 
		  Color.rgb(179,179,179), Color.rgb(121,0,0), Color.rgb(255,198,0), Color.rgb(29,19,12),
		  Color.rgb(3,3,3), Color.rgb(255,255,255), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
		//theme5
		{ Color.rgb(19,17,17), Color.rgb(44,42,38), Color.rgb(24,24,23), Color.rgb(16,40,46), 
		  Color.rgb(25,64,70), Color.rgb(255,255,255), Color.rgb(218,157,68), Color.rgb(255,255,255), 
		  Color.rgb(179,179,179), Color.rgb(13,14,14), Color.rgb(32,31,30), Color.rgb(255,255,255),
		  Color.rgb(87,65,34), Color.rgb(51,49,44), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
		//theme6
		{ Color.rgb(6,37,90), Color.rgb(2,13,31), Color.rgb(11,28,58), Color.rgb(1,18,24), Color.rgb(255,255,255),
		  Color.rgb(255,255,255), Color.rgb(86,104,121), Color.rgb(255,255,255), Color.rgb(179,179,179),
		  Color.rgb(1,5,34), Color.rgb(39,64,107), Color.rgb(255,255,255),
		  Color.rgb(89,46,0), Color.rgb(86,104,121), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
		//theme7
		{ Color.rgb(120,99,73), Color.rgb(10,20,23), Color.rgb(159,138,112), Color.rgb(255,255,255),
		   Color.rgb(10,20,23), Color.rgb(255,255,255), Color.rgb(18,31,41), Color.rgb(255,255,255),
		   Color.rgb(179,179,179), Color.rgb(102,79,51), Color.rgb(34,30,29), Color.rgb(255,255,255),
		   Color.rgb(52,43,33), Color.rgb(18,31,41), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
		//theme8
		{ Color.rgb(1,13,38), Color.rgb(3,16,27), Color.rgb(12,32,52), Color.rgb(247,167,0),
		  Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(86,104,121), Color.rgb(255,255,255),
		  Color.rgb(179,179,179), Color.rgb(1,5,34), Color.rgb(18,51,84), Color.rgb(255,255,255),
		  Color.rgb(39,15,4), Color.rgb(86,104,121), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
		//theme9
		{ Color.rgb(32,22,52), Color.rgb(11,26,30), Color.rgb(119,109,88), Color.rgb(255,255,255),
		  Color.rgb(239,211,167), Color.rgb(255,255,255), Color.rgb(11,26,30), Color.rgb(255,255,255),
		  Color.rgb(179,179,179), Color.rgb(29,16,27), Color.rgb(40,79,112), Color.rgb(255,255,255),
		  Color.rgb(47,36,33), Color.rgb(18,31,41), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
		//theme10
		{ Color.rgb(13,54,56), Color.rgb(1,5,5), Color.rgb(16,30,31), Color.rgb(243,225,181),
		  Color.rgb(255,255,255), Color.rgb(255,255,255), Color.rgb(96,104,121), Color.rgb(255,255,255),
		  Color.rgb(179,179,179), Color.rgb(6,41,44), Color.rgb(81,104,105), Color.rgb(255,255,255),
		  Color.rgb(21,58,60), Color.rgb(86,104,121), Color.rgb(4,188,227), Color.rgb(255,255,255)
		},
	};

	// индексы в массиве themeColors соответствующих элементов темы
	private static int actionBarIndex = 0;
	/**
	 * Each index must stay below 16, which is the length of every row of themeColors; the literal
	 * 13 used for the header's bottom line follows the same rule.
	 */
	private static int headerIndex = 2;
	private static int headerTextIndex = 5;
	private static int lastChangeTextIndex = 6;
	private static int lineUnderBarIndex = 9;
	private static int pathBackgroundIndex = 10;
	private static int pathTextIndex = 11;
	private static int dividerIndex = 12;
	
	// имена файлов иконок папок
	private final static String[] folderIconNames = {"folder", "folderinternet", "folderemail", "folderbanking", 
							   				     "folderusers", "foldercars", "foldercomps", "foldersoft", 
							   				     "folderphones", "foldercloud", "folderdocument", "foldernotes", 
							   				     "foldersecret", "folderskype", "foldergames", "foldershop",
							   				     "foldersocial"};
	
	/**
	 * Holds one preview per theme in theme-number order, so entry i goes with row i of
	 * themeColors; both have 11 entries.
	 */
	public static final Integer[] previewImages = {R.drawable.preview_theme0, R.drawable.preview_theme1, R.drawable.preview_theme2, R.drawable.preview_theme3,
												   R.drawable.preview_theme4, R.drawable.preview_theme5, R.drawable.preview_theme6, R.drawable.preview_theme7,
												   R.drawable.preview_theme8, R.drawable.preview_theme9, R.drawable.preview_theme10};
	
	/**
	 * Returns column 5 of the current theme's row. A stored theme number outside 0–10 makes this
	 * index throw ArrayIndexOutOfBoundsException, and nothing here catches it.
	 */
	public static int getTextColor(){
		return themeColors[getCurrentTheme()][headerTextIndex];
	}
	
	/**
	 * Maps a font number to a system Typeface. 0 and any unknown number give the default family in
	 * normal style; 1, 5 and 6 give the default family in bold, italic or bold-italic; 2 to 4 give
	 * the sans-serif, serif and monospace families. getSelectedTypeface applies the same mapping
	 * to the stored "fonts_list" value.
	 */
	public static Typeface createTypeface(int selectedFontNum){
		Typeface selectedTypeface;
		
		switch(selectedFontNum){
			case 0:
				selectedTypeface = Typeface.create((String)null, Typeface.NORMAL);
			   	break;
			case 1:
				selectedTypeface = Typeface.create((String)null, Typeface.BOLD);
			   	break;
			case 2:
				selectedTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
			   	break;
			case 3:
				selectedTypeface = Typeface.create("serif", Typeface.NORMAL);
			   	break;
			case 4:
				selectedTypeface = Typeface.create("monospace", Typeface.NORMAL);
			   	break;
			case 5:
				selectedTypeface = Typeface.create((String)null, Typeface.ITALIC);
			   	break;
			case 6:
				selectedTypeface = Typeface.create((String)null, Typeface.BOLD_ITALIC);
			   	break;
			default:
				selectedTypeface = Typeface.create((String)null, Typeface.NORMAL);
			   	break;
		}
		return selectedTypeface;
	}
	
	public static void applyPasswordFieldStyle(Activity activity){
		EditText editPassword = (EditText) activity.findViewById(R.id.editPassword);
		EditText editPassConfirm = (EditText) activity.findViewById(R.id.editPassConfirm);
		
		// Both fields are styled only when the current layout has both ids. If either one is
		// missing, neither field is touched.
		if((editPassword == null) || (editPassConfirm == null))
			return;
		
		styleLoginEditText(editPassword);
		styleLoginEditText(editPassConfirm);
	}

	/**
	 * Reads "select_language". "default" applies the code stored under "current_default_language",
	 * falling back to "en". "other" leaves the configuration as it is. Any other value is passed
	 * to setLocale directly as a language code.
	 */
	public static void applyLanguage(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String currLangNum = preferences.getString("select_language", "default");
		
		if(currLangNum.equals("default") || currLangNum.equals("other")){
			if(currLangNum.equals("default")){
				// установить язык по умолчанию
				setLocale(PreferenceManager.getDefaultSharedPreferences(context).getString("current_default_language", "en"), context);
				return;
			} else {
				return;
			}
		}
		setLocale(currLangNum, context);
		return;
	}
	
	/**
	 * The steps shared by every screen run first, then at most one branch chosen by the activity
	 * name, then the window background. The outer catch means a failure in a screen branch, such
	 * as a missing view causing a NullPointerException, skips every step after it, including the
	 * background. The inner try blocks keep their own failures local.
	 */
	public static void applyThemeToActivity(Context context, Activity activity){
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// Kept as the raw string because it is joined into the background drawable name at the
			// end.
			String selectedThemeNum = preferences.getString("themes", "0");
			
			// Worked out once for the screen branches: entry 0 is the primary text colour and
			// entry 1 the secondary one.
			int[] themeColorPair = getThemeColorPair();
			TextView txtView; // вспомогательное текстовое поле
			ActionBar actionBar = activity.getActionBar();
			
			if(actionBar != null){
				try {
					actionBar.setBackgroundDrawable(new ColorDrawable(themeColors[getCurrentTheme()][actionBarIndex]));
					actionBar.setDisplayShowTitleEnabled(false);
					actionBar.setDisplayShowTitleEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("nswallet", "NSWalletThemes actionBar = null");
			}
			
			// Not every layout has this line or the path bar, so each is null-checked and left out
			// when absent.
			LinearLayout line = (LinearLayout) activity.findViewById(R.id.lineUnderActionBar); // изменение цвета линии под ActionBar
			if(line != null){
				line.setBackgroundColor(themeColors[getCurrentTheme()][lineUnderBarIndex]);
			}

			LinearLayout linearPath = (LinearLayout) activity.findViewById(R.id.linearForPath);
			if(linearPath != null){
				txtView = (TextView) linearPath.findViewById(R.id.textViewPath);
				if(txtView != null)
					txtView.setTextColor(themeColors[getCurrentTheme()][pathTextIndex]);
				linearPath.setBackgroundColor(themeColors[getCurrentTheme()][pathBackgroundIndex]);
			}
			
			// getLocalClassName gives the name relative to the package, and contains() matches
			// substrings, so the first branch whose text appears in the name wins; for example, a
			// class named NSWalletMainScreenX would take the main-screen branch.
			String activityName = activity.getLocalClassName();
			if(activityName.contains("NSWalletMainScreen")){
				// If this container is missing, the lookups inside each try below throw and are
				// caught there, so this branch never stops the rest of the method.
				LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.linear_layout_main_screen);

				// верхний бар с заголовком и last change
				try {
					LinearLayout linearItemHeader = (LinearLayout) linearLayout.findViewById(R.id.linearLayoutItemHeader);
					TextView txtItemBigHeader = (TextView) linearLayout.findViewById(R.id.textItemBigHeader);
					TextView txtViewLastChange = (TextView) linearLayout.findViewById(R.id.textViewLastChange);

					linearItemHeader.setBackgroundColor(getHeaderColor());
					txtItemBigHeader.setTextColor(themeColors[getCurrentTheme()][headerTextIndex]);
					txtViewLastChange.setTextColor(themeColors[getCurrentTheme()][lastChangeTextIndex]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// нижняя линия под бар
				try {
					LinearLayout lineUnderItemHeader = (LinearLayout) linearLayout.findViewById(R.id.lineUnderItemHeader);
					// Column 13 of the theme row colours the header's bottom line.
					lineUnderItemHeader.setBackgroundColor(themeColors[getCurrentTheme()][13]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(activityName.contains("NSWalletLogin")){
				activity.findViewById(R.id.linear_layout_login_screen);
				applyPasswordFieldStyle(activity);
				
				int txtSocialColor;
				// Theme 1 gets black social-link text and its own premium button drawable and text
				// colour; every other theme uses white.
				Boolean currTheme1 = (getCurrentTheme() == 1);
				if(currTheme1){
					txtSocialColor = Color.BLACK;
				} else {
					txtSocialColor = Color.WHITE;
				}
				
				// These views have no null checks, so a login layout without any of them ends up
				// in the outer catch before the background is set.
				TextView txtFacebook = (TextView) activity.findViewById(R.id.txtFacebookLogin);
				TextView txtTwitter = (TextView) activity.findViewById(R.id.txtTwitterLogin);
				TextView txtShare = (TextView) activity.findViewById(R.id.txtShareLogin);
				TextView txtRate = (TextView) activity.findViewById(R.id.txtRateLogin);

				txtFacebook.setTextColor(txtSocialColor);
				txtTwitter.setTextColor(txtSocialColor);
				txtShare.setTextColor(txtSocialColor);
				txtRate.setTextColor(txtSocialColor);
				
				Button buttonPremium = (Button) activity.findViewById(R.id.buttonBuyPremium);
				if(!currTheme1){
					buttonPremium.setTextColor(Color.WHITE);
					buttonPremium.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_premium_login));
				} else {
					buttonPremium.setTextColor(Color.rgb(6, 61, 69));
					buttonPremium.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_premium_login_theme1));
				}
			}else if(activityName.contains("NSWalletFieldEdit")){
				// The description text takes the primary colour in every theme. Only theme 1 also
				// puts dark grey behind the pickers and the secondary colour on the old-password
				// label and the three input fields.
				LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.linear_layout_edit_field);
				
				TextView txtItemDescr = (TextView) linearLayout.findViewById(R.id.textViewItemDescr);
				txtItemDescr.setTextColor(themeColorPair[0]);
				
				if( getCurrentTheme() == 1 ){
					DatePicker datePicker = (DatePicker) linearLayout.findViewById(R.id.datePickerDate);
					datePicker.setBackgroundColor(Color.DKGRAY);
					
					TimePicker timePicker = (TimePicker) linearLayout.findViewById(R.id.timePicker);
					timePicker.setBackgroundColor(Color.DKGRAY);
					
					TextView txtOldPass = (TextView) linearLayout.findViewById(R.id.textViewOldPass);
					txtOldPass.setTextColor(themeColorPair[1]);
					
					EditText editField = (EditText) linearLayout.findViewById(R.id.editFieldStandard);
					editField.setTextColor(themeColorPair[1]);
					
					editField = (EditText) linearLayout.findViewById(R.id.editFieldMail);
					editField.setTextColor(themeColorPair[1]);

					editField = (EditText) linearLayout.findViewById(R.id.editFieldPhone);
					editField.setTextColor(themeColorPair[1]);
				}
			}else if(activityName.contains("NSWalletAbout")){
				activity.findViewById(R.id.linear_layout_about);
				
				// Every text here takes the secondary colour of the pair.
				LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.linear_layout_about_inside);

				// изменить цвета служебного текста
				txtView = (TextView) linearLayout.findViewById(R.id.TextView01);
				// For TextView01 and textView2 only the link colour changes; their body text keeps
				// its layout colour.
				txtView.setLinkTextColor(themeColorPair[1]);

				txtView = (TextView) linearLayout.findViewById(R.id.TextView02);
				txtView.setTextColor(themeColorPair[1]);

				txtView = (TextView) linearLayout.findViewById(R.id.TextView04);
				txtView.setTextColor(themeColorPair[1]);
				
				txtView = (TextView) linearLayout.findViewById(R.id.textView2);
				txtView.setLinkTextColor(themeColorPair[1]);
				
				// текстовые кнопки
				txtView = (TextView) linearLayout.findViewById(R.id.txtRateAbout);
				txtView.setTextColor(themeColorPair[1]);
				
				txtView = (TextView) linearLayout.findViewById(R.id.txtShareAbout);
				txtView.setTextColor(themeColorPair[1]);
				
				txtView = (TextView) linearLayout.findViewById(R.id.txtFacebookAbout);
				txtView.setTextColor(themeColorPair[1]);
				
				txtView = (TextView) linearLayout.findViewById(R.id.txtTwitterAbout);
				txtView.setTextColor(themeColorPair[1]);
			}
			// Theme "0" uses the drawable named back4, and theme n uses back_theme followed by n;
			// for example, "3" looks up back_theme3. getIdentifier returns 0 when no drawable has
			// that name, and that 0 is still passed to AppInstance.setWindowBackground.
			try {
				int idCurrent;

				if(selectedThemeNum.equals("0")){
					idCurrent = context.getResources().getIdentifier("back4" , "drawable", context.getPackageName());
				} else {
					idCurrent = context.getResources().getIdentifier("back_theme" + selectedThemeNum , "drawable", context.getPackageName());
				}
				AppInstance.setWindowBackground(activity, idCurrent);
				
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.getStackTraceString(e);
				e.printStackTrace();
			}
			
		} catch(Exception e) {
			Log.getStackTraceString(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives the same look in every theme: white text, a white background at alpha 37 of 255 (about
	 * 15%) and a hint at alpha 100 (about 39%).
	 */
	public static void styleEditText(EditText pass){
		pass.setBackgroundColor(Color.argb(37, 255, 255, 255));
		int textHintColor = Color.argb(100, 255, 255, 255);
		int textColor = Color.WHITE;
		
		pass.setTextColor(textColor);
		pass.setHintTextColor(textHintColor);
	}
	
	/**
	 * Themes 7, 9 and 10 get the light options icon. Every other number, including one out of
	 * range, gets the dark icon.
	 */
	public static void styleOptionsIcon(ImageView optionsIcon){
		int currentTheme = getCurrentTheme();
		
		if((currentTheme == 7) || (currentTheme == 9) || (currentTheme == 10))
			optionsIcon.setImageResource(R.drawable.list_options_icon_light);
		else
			optionsIcon.setImageResource(R.drawable.list_options_icon_dark);
	}
	
	/**
	 * A null view is ignored. Themes 3, 5 and 6 share a dark red, 7 uses a darker red, 9 a lighter
	 * red, and all others pure red.
	 */
	public static void styleErrorText(TextView errorTxt){
		if(errorTxt != null){
			int errorColor = Color.rgb(255, 0, 0);
			
			switch(getCurrentTheme()){
				case 3:
				case 5:
				case 6:
					errorColor = Color.rgb(105, 0, 0);
					break;
				case 9:
					errorColor = Color.rgb(255, 58, 58);
					break;
				case 7:
					errorColor = Color.rgb(92, 9, 9);
					break;
				default:
					errorColor = Color.rgb(255, 0, 0);
					break;
			}

			try {
				errorTxt.setTextColor(errorColor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Applies the secondary colour of the current theme's pair to a single text view; a null view
	 * is ignored.
	 */
	public static void applyTextTheme(TextView testView, Context currentContext) {
		if(testView != null){
			int[] themeColorPair;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(currentContext);
			preferences.getString("themes", "0");
			
			themeColorPair = getThemeColorPair();
			testView.setTextColor(themeColorPair[1]);
		}
	}
	
	/**
	 * Colours the divider with column 12 of the theme row at a fixed height of 2. Failures, such
	 * as an out-of-range theme, are caught and printed.
	 */
	public static void styleDivider(DynamicListView itemsList){
		if(itemsList != null){
			try {
				itemsList.setDivider(new ColorDrawable(themeColors[getCurrentTheme()][dividerIndex]));
				itemsList.setDividerHeight(2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds one resource id per folder icon name, in folderIconNames order, from the pattern
	 * icon_<name>_theme<number>; for example, "folderemail" with theme "4" looks up
	 * icon_folderemail_theme4. A name with no drawable gives 0 rather than being skipped. If an
	 * exception stops the loop, the ids gathered so far are returned.
	 */
	public static Integer[] getThemeIcons(final String selectedThemeNum, final Context context){
		String currentIconName;
		ArrayList<Integer> iconsList = new ArrayList<Integer>();
		
		try {
			iconsList = new ArrayList<Integer>();
			for(int indexIcon = 0; indexIcon < folderIconNames.length; indexIcon++){
				currentIconName = folderIconNames[indexIcon];
				iconsList.add(context.getResources().getIdentifier("icon_" + currentIconName + "_theme" + selectedThemeNum, "drawable", context.getPackageName()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return toIntegerArray(iconsList);
	}
	
	/**
	 * Copies the list item by item into a boxed array of the same size; an empty list gives an
	 * empty array.
	 */
	private static Integer[] toIntegerArray(ArrayList<Integer> intList){
		Integer[] iconIntegersArray = new Integer[intList.size()];
		
		try {
			for(int x = 0; x < iconIntegersArray.length; x++){
				iconIntegersArray[x] = intList.get(x);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iconIntegersArray;
	}

	/**
	 * Parses the stored "themes" string. If reading or parsing throws, the result stays 0. A value
	 * outside 0–10 comes back unchanged, so callers that index themeColors with it can throw,
	 * while callers that switch on it fall to their default case.
	 */
	public static int getCurrentTheme(){
		int num = 0;
		try {
			SharedPreferences preferences = AppInstance.getDefaultPreferences();
			num = Integer.valueOf(preferences.getString("themes", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	/**
	 * Theme 1 gets a drawable background and every other theme a translucent white fill. Themes 0,
	 * 2, 4, 8, 9 and 10 get white text with a hint at alpha 100. Themes 1, 3, 5, 6 and 7, and any
	 * out-of-range number, get black text with a hint at alpha 150.
	 */
	private static void styleLoginEditText(EditText pass){
		int currTheme = getCurrentTheme();
		
		if(currTheme == 1){
			pass.setBackgroundResource(R.drawable.edittext_login_background);
		} else {
			pass.setBackgroundColor(Color.argb(37, 255, 255, 255));
		}
		
		int textHintColor;
		int textColor;
		
		if((currTheme == 0) || (currTheme == 2) || (currTheme == 4) || (currTheme == 8) || (currTheme == 9) || (currTheme == 10)){
			textHintColor = Color.argb(100, 255, 255, 255);
			textColor = Color.WHITE;
		} else {
			textHintColor = Color.argb(150, 0, 0, 0);
			textColor = Color.BLACK;
		}
		
		pass.setTextColor(textColor);
		pass.setHintTextColor(textHintColor);
	}
	
	/**
	 * Sets both the default Locale for the JVM and the resource configuration of the given
	 * context. The Configuration is created fresh, and its locale is the only field set here.
	 */
	private static void setLocale(String currLangNum, Context context) {
		Locale locale = new Locale(currLangNum);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
	// screens of framework widgets take its dark theme where the theme's text colour is light
	public static void applyBaseTheme(Activity activity){
		// Activity.setTheme affects only views inflated after it runs, so callers need this before
		// the content is set. Themes with dark secondary text leave the activity theme as it is.
		if (isTextLight())
			activity.setTheme(android.R.style.Theme_Holo);
	}

	/**
	 * Judges lightness by the green channel of the secondary colour alone. For example, theme 1's
	 * rgb(15,15,17) gives 15, so it is not light, while theme 8's rgb(255,174,0) gives 174, so it
	 * is light.
	 */
	public static boolean isTextLight(){
		return Color.green(getThemeColorPair()[1]) > 128;
	}

	/**
	 * Indexes without a catch, like getTextColor, so an out-of-range theme throws here.
	 */
	public static int getHeaderColor(){
		return themeColors[getCurrentTheme()][headerIndex];
	}
	
	// пара цветов текущей темы: основной и дополнительный цвет текста
	public static int[] getThemeColorPair(){
		// A new array is made on every call, so a caller can change it without affecting others.
		// Themes 3 and 7 have identical pairs, and unknown numbers fall back to theme 0's grey and
		// white.
		int[] colorArray;

		switch(getCurrentTheme()){
			case 0:
				colorArray = new int[]{Color.GRAY, Color.WHITE};
				break;
			case 1:
				colorArray = new int[]{Color.rgb(54, 70, 72), Color.rgb(15, 15, 17)};
				break;
			case 2:
				colorArray = new int[]{Color.rgb(178, 164, 117), Color.rgb(223, 240, 239)};
				break;
			case 3:
				colorArray = new int[]{Color.rgb(7, 51, 40), Color.rgb(19, 19, 17)};
				break;
			case 4:
				colorArray = new int[]{Color.rgb(241, 241, 0), Color.rgb(228, 249, 248)};
				break;
			case 5:
				colorArray = new int[]{Color.rgb(54, 4, 28), Color.rgb(20, 12, 9)};
				break;
			case 6:
				colorArray = new int[]{Color.rgb(36, 17, 3), Color.rgb(13, 3, 0)};
				break;
			case 7:
				colorArray = new int[]{Color.rgb(7, 51, 40), Color.rgb(19, 19, 17)};
				break;
			case 8:
				colorArray = new int[]{Color.rgb(200, 193, 177), Color.rgb(255, 174, 0)};
				break;
			case 9:
				colorArray = new int[]{Color.rgb(188, 220, 188), Color.rgb(217, 208, 186)};
				break;
			case 10:
				colorArray = new int[]{Color.rgb(207, 206, 150), Color.rgb(127, 214, 100)};
				break;
			default:
				colorArray = new int[]{Color.GRAY, Color.WHITE};
				break;
		}
		
		return colorArray;
	}
	
	/**
	 * Uses the same mapping as createTypeface. Unlike getCurrentTheme, this has no catch, so a
	 * non-numeric stored value makes Integer.valueOf throw NumberFormatException to the caller.
	 */
	public static Typeface getSelectedTypeface(){
		SharedPreferences preferences = AppInstance.getDefaultPreferences();
		int selectedFontNum = Integer.valueOf(preferences.getString("fonts_list", "0"));
		Typeface selectedTypeface;
		
		switch(selectedFontNum){
			case 0:
				selectedTypeface = Typeface.create((String)null, Typeface.NORMAL);
			   	break;
			case 1:
				selectedTypeface = Typeface.create((String)null, Typeface.BOLD);
			   	break;
			case 2:
				selectedTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
			   	break;
			case 3:
				selectedTypeface = Typeface.create("serif", Typeface.NORMAL);
			   	break;
			case 4:
				selectedTypeface = Typeface.create("monospace", Typeface.NORMAL);
			   	break;
			case 5:
				selectedTypeface = Typeface.create((String)null, Typeface.ITALIC);
			   	break;
			case 6:
				selectedTypeface = Typeface.create((String)null, Typeface.BOLD_ITALIC);
			   	break;
			default:
				selectedTypeface = Typeface.create((String)null, Typeface.NORMAL);
			   	break;
		}
		return selectedTypeface;
	}
}
