/*
 * Activity for managing field labels. It shows them in a drag-and-swipe list and opens a context
 * menu for a label whose three entries each get their own click listener. The options menu lets
 * the user filter the list, reset labels and add a new label. setupListView runs on every resume
 * and builds a new adapter with the stored filter, so changes saved while the screen was away
 * appear when it returns. contextPosition records the row the menu was opened for, and one dialog
 * object is reused across menus. The static helpers give other classes in the package access to
 * the private context menu and to the remove confirmation.
 */
package com.lanrara.nswallet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;
import com.lanrara.nswallet.swipedraglist.DragTouchListener;
import com.lanrara.nswallet.swipedraglist.DynamicListView;

public class NSWalletFields extends Activity {
	DynamicListView listView;
	Dialog dialog;
	private Menu menu;
	FieldListAdapter2 listAdapter;
	/**
	 * Index of the value type chosen in the add-label spinner; reset to 0 each time the add dialog
	 * opens.
	 */
	int selectedValueType;
	protected ArrayAdapter adapter;
	/**
	 * Adapter position of the row the context menu was last opened for.
	 */
	int contextPosition;

	final void setupListView() {
	    // Read on every call, so a filter saved since the last rebuild is applied to the new
	    // adapter.
	    Integer filter = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("filter", 0);
		if (listView == null) {
			listView = (DynamicListView) findViewById(R.id.listViewFields);
		}
		ThemeManager.styleDivider(listView);
		
		// A fresh adapter replaces the old one rather than refreshing it, so the list reflects
		// both current data and the current filter.
		listAdapter = new FieldListAdapter2(this, true, filter);
		listView.setAdapter(listAdapter);
        DragTouchListener touchListener = new DragTouchListener(listView, new FieldsDragListener(this));
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.getScrollListener());
	}
	
	private void showContextMenu(int position) {
		contextPosition = position;
		// The dialog is created once and reused; each call inflates a new layout and replaces its
		// content below.
		if (dialog == null) {	
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		View layoutView = dialog.getLayoutInflater().inflate(R.layout.custom_context_menu, null);
		LinearLayout header = (LinearLayout) layoutView.findViewById(R.id.header_block);
		TextView headerText = (TextView) layoutView.findViewById(R.id.textViewHeaderBlock);
		ImageView headerIcon = (ImageView) layoutView.findViewById(R.id.imageViewHeaderBlock);
		header.setBackgroundColor(Color.rgb(19, 19, 19));
		
		RelativeLayout labels = (RelativeLayout) layoutView.findViewById(R.id.labels_block);

		// If anything in this block throws, the labels block stays as inflated and the dialog is
		// still shown afterwards.
		try {
			FieldTypeItem item = (FieldTypeItem) listAdapter.getItem(position);			
			// Builds a drawable name from the icon name, e.g. iconName car looks up
			// icon_car_medium; getIdentifier returns 0 when no such drawable exists, and the
			// document icon is used instead.
			int id = this.getResources().getIdentifier("icon_" + item.iconName + "_medium", "drawable", this.getPackageName());
			if (id > 0) {
				headerIcon.setImageDrawable(getResources().getDrawable(id));
			}
			else {
				headerIcon.setImageResource(R.drawable.icon_document);
			}
			
			headerText.setText(item.label);

			//layouts
			LinearLayout menu1 = (LinearLayout) layoutView.findViewById(R.id.menu1Labels);
			LinearLayout menu2 = (LinearLayout) layoutView.findViewById(R.id.menu2Labels);
			LinearLayout menu3 = (LinearLayout) layoutView.findViewById(R.id.menu3Labels);			

			// An entry missing from the inflated layout simply gets no listener.
			if (menu1 != null) {menu1.setOnClickListener(new RemoveItemClickListener(this));}
	    	if (menu2 != null) {menu2.setOnClickListener(new RenameLabelClickListener(this));}
	    	if (menu3 != null) {menu3.setOnClickListener(new ChooseIconClickListener(this));}			
			
			// For read-only labels only the first entry is disabled and dimmed; the other two stay
			// active.
			if (item.readOnly) {
				LinearLayout[] layouts = {menu1};
				disableLayouts(layouts);
			}
			
			labels.setVisibility(View.VISIBLE);
	    }
        catch (Exception ex) {
            Log.getStackTraceString(ex);
        }

		dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dismiss listener is set on every call because the same dialog object is reused.
        dialog.setOnDismissListener(new FieldsDismissListener(this));
		dialog.setContentView(layoutView);  
		dialog.show();		
	}

	// Asks before removing the label at the given position; read-only labels are not removed
	static void confirmRemoveLabel(NSWalletFields fields, int position) {
		try {
			FieldTypeItem item = (FieldTypeItem) fields.listAdapter.getItem(position);
			// A swipe on a read-only label is undone instead of asking for confirmation.
			if (item.readOnly) {
				fields.listView.resetSwipeState();
			}
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(fields);
				// Labels the store reports as not deletable get an information dialog with only a
				// Close button; otherwise a yes/no confirmation hands the item to
				// DeleteFieldListener on yes.
				if (!WalletStore.getInstance().canDeleteLabel(item.fieldCode)) {
					builder.setTitle(fields.getString(R.string.nsw_information));
					builder.setMessage(fields.getResources().getString(R.string.nsw_cannot_delete_label) + item.label
							+ fields.getResources().getString(R.string.nsw_cannot_delete_label2));
					builder.setNegativeButton(R.string.nsw_close, new FieldsCancelListener(fields));
				}
				else {
					builder.setTitle(fields.getString(R.string.nsw_confirmation));
					builder.setMessage(fields.getResources().getString(R.string.nsw_confirm_label_deletion) + item.label + "' ?");
					builder.setNegativeButton(R.string.nsw_no, new FieldsCancelListener(fields));
					builder.setPositiveButton(R.string.nsw_yes, new DeleteFieldListener(fields, item));
				}
				AlertDialog alert = builder.create();
				// Both dialog variants run the same dismiss listener, whichever button closes
				// them.
				alert.setOnDismissListener(new FieldsDismissListener(fields));
				alert.show();
			}
		}
		catch (WalletException ex) {
			// A wallet store failure restarts the app rather than showing an error.
			AppInstance.restartApp();
		}
	}
	
	/**
	 * Disables each layout and its direct children and dims image children to 60% opacity; deeper
	 * descendants are left as they are.
	 */
	private static void disableLayouts(LinearLayout[] layouts) {
		for (LinearLayout layout : layouts) {
			layout.setEnabled(false);
	        int count = layout.getChildCount();
	        for (int i = 0; i < count; i++) {
	            View v = layout.getChildAt(i);
	            v.setEnabled(false);
	        	if (v instanceof ImageView) {
					((ImageView) v).setAlpha(0.60f);
	        	}
	        }
		}
	}

	/**
	 * Package-level entry point to the private showContextMenu.
	 */
	static void showContextMenuFor(NSWalletFields fields, int position) {
		fields.showContextMenu(position);
	}

	public void onContextClick (View v)
    {
		try {
			// The row view's tag must hold its adapter position as an Integer; otherwise the cast
			// fails and the error is only printed.
			showContextMenu((Integer) v.getTag());
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}		
    }
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The language is applied to the base context before super.onCreate and setContentView, so
    	// the layout is inflated after the change.
    	ThemeManager.applyLanguage(getBaseContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fields);
        
        listView = (DynamicListView) findViewById(R.id.listViewFields);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.app_name);
        actionBar.setSubtitle(R.string.nsw_fields_management);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        boolean ret;

        switch(keyCode) {
        // The hardware menu key opens the overflow item of the menu saved in onPrepareOptionsMenu;
        // before that menu exists the key is still consumed.
        case KeyEvent.KEYCODE_MENU: 
        {
        	if (menu != null) {
        		menu.performIdentifierAction(R.id.itemOverflow, 0);
        	}
        	ret = true;
            break;
        }
        default:
            ret = super.onKeyUp(keyCode, event);
            break;
        }
        return ret;
    }    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    { 
	    	case android.R.id.home:
	        	finish();
	        default:
	        	return super.onOptionsItemSelected(item);
	        case R.id.itemFilter:
	        {
	        	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	            // The stored filter preselects its row in the choice list; the choice listener
	            // receives this old value and the preferences.
	            Integer oldFilter = settings.getInt("filter", 0);
	        	
	            AlertDialog.Builder dialog = new AlertDialog.Builder(this); 
	            dialog.setTitle(R.string.nsw_filter_options);
	            dialog.setIcon(R.drawable.menuicon_filter);
	            dialog.setNegativeButton(R.string.nsw_cancel, new FieldsCancelListener2(this));
	            dialog.setSingleChoiceItems(R.array.filterOptions, oldFilter.intValue(), new FilterChoiceListener(this, oldFilter, settings));                         
	            AlertDialog alert = dialog.create();                    
	            alert.show();
	        	return true;
	        }
	        case R.id.itemReset:
	        {
	            AlertDialog.Builder dialog = new AlertDialog.Builder(this); 
	            dialog.setTitle(R.string.nsw_confirmation);
	            dialog.setMessage(R.string.nsw_field_reset);
	            dialog.setNegativeButton(R.string.nsw_cancel, new FieldsCancelListener(this));
	            dialog.setPositiveButton(R.string.nsw_ok, new ResetConfirmListener(this));
	            AlertDialog alert = dialog.create();                    
	            alert.show();
	        	return true;
	        }
	        case R.id.itemAddField: 
	        {
	        	LayoutInflater factory = LayoutInflater.from(this);
         	   	final View addLabelView = factory.inflate(R.layout.nsw_label, null);
         	   	Spinner spinner = (Spinner) addLabelView.findViewById(R.id.spinnerValueType);
         	   	// Reset so each new add dialog starts on the first value type, matching the
         	   	// spinner selection set below.
         	   	selectedValueType = 0;
         	   	adapter = ArrayAdapter.createFromResource(this, R.array.valueTypes, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setSelection(selectedValueType);
                spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this)); 
                	   	
        	   	AlertDialog.Builder alert = new AlertDialog.Builder(this);
        	   	alert.setIcon(R.drawable.nswalletlogo_medium);
        	   	alert.setTitle(R.string.nsw_new_label);
        	   	alert.setView(addLabelView); 
        	   	// The confirm listener is handed the inflated view of this dialog.
        	   	alert.setPositiveButton(R.string.nsw_ok, new AddFieldConfirmListener(this, addLabelView)).setNegativeButton(R.string.nsw_cancel, new FieldsCancelListener(this));

        	   	alert.create();
	            alert.show();
	        	return true;
	        }
	    }
	}
	
    @Override 
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	MenuInflater inflater = getMenuInflater(); 
        // The menu is cleared and inflated again on each prepare, and the reference is kept for
        // the menu key handler in onKeyUp.
        menu.clear();
        
    	inflater.inflate(R.menu.menu_fieldscreen, menu);
    	this.menu = menu;
        return true;
    }    	
	
    @Override
    protected void onResume() {
    	super.onResume();
    	ThemeManager.applyThemeToActivity(getBaseContext(), NSWalletFields.this);
    	// invalidateOptionsMenu makes the system prepare the options menu again, which refreshes
    	// the stored menu reference.
    	invalidateOptionsMenu();
    	setupListView();
    }
}
