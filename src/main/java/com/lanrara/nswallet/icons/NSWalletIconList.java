/*
 * Activity that lists icons grouped by headers and sets the tapped icon on a wallet item. The item
 * is passed as "extra_itemid" when "extra_icontype" is the default mode. A long press or a context
 * click opens a reused dialog with a preview and actions for that row. The options menu lets
 * premium users add an icon or a group, and lets anyone remove pinned groups. A new icon's file
 * path comes back through onActivityResult, which asks for its name and group. Every result is
 * finally forwarded to PurchaseManager, except the one the early return cuts off.
 */
package com.lanrara.nswallet.icons;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrara.nswallet.AppInstance;
import com.lanrara.nswallet.IconConstants;
import com.lanrara.nswallet.PurchaseManager;
import com.lanrara.nswallet.ThemeManager;
import com.lanrara.nswallet.WalletStore;
import com.lanrara.nswallet.pro.R;
import com.lanrara.nswallet.swipedraglist.DragTouchListener;
import com.lanrara.nswallet.swipedraglist.DynamicListView;

import java.io.File;
import java.util.ArrayList;

public class NSWalletIconList extends Activity
{
	DynamicListView listView;
	IconListAdapter adapter;
	Dialog dialog;
	/**
	 * Set in onResume only in the default icon mode; selectIcon writes the chosen icon to this id.
	 */
	String itemId;
	/**
	 * Row index of the last menu that was opened, kept for the menu's click listeners.
	 */
	int position;
	private int iconType;
	private AdapterView.OnItemClickListener itemClickListener= new IconItemClickListener(this);
	/**
	 * The Dialog is created once and then reused, with a newly inflated content view each time the
	 * menu opens.
	 */
	final void showIconMenu(int position)
	{
		this.position=position;
		if(dialog==null)
		{
			dialog=new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		final LayoutInflater inflater=dialog.getLayoutInflater();
		final View contextView=inflater.inflate(R.layout.custom_context_menu, null);
		final LinearLayout headerBlock=(LinearLayout) contextView.findViewById(R.id.header_block);
		final TextView txtHeader=(TextView) contextView.findViewById(R.id.textViewHeaderBlock);
		final ImageView imagePreview=(ImageView) contextView.findViewById(R.id.imageViewHeaderBlock);
		headerBlock.setBackgroundColor(Color.rgb(19, 19, 19));
		RelativeLayout iconsBlock=(RelativeLayout) contextView.findViewById(R.id.icons_block);
		try
		{
			final IconListRow row=adapter.rowAt(position);
			IconItem icon=(IconItem) row.data;
			String fileName=icon.name;
			// The stored name carries an "icon_" prefix but the file does not, so "icon_car" is
			// loaded as "car". Every "icon_" in the name is removed.
			if(fileName.contains("icon_"))fileName=fileName.replace("icon_", "");
			// Loads a 50x50 preview and falls back to the generic document icon when the load
			// returns null.
			Drawable bmpIcon=IconSetManager.loadScaledFileDrawable(fileName, 50, 50);
			if(bmpIcon!=null)imagePreview.setImageDrawable(bmpIcon);
			else imagePreview.setImageResource(R.drawable.icon_document);
			txtHeader.setText(row.label);
			final LinearLayout menu1Icons=(LinearLayout) contextView.findViewById(R.id.menu1Icons);
			final LinearLayout menu2Icons=(LinearLayout) contextView.findViewById(R.id.menu2Icons);
			if(menu1Icons!=null)menu1Icons.setOnClickListener(new ActionDismissListener(this));
			if(menu2Icons!=null)menu2Icons.setOnClickListener(new EditNameClickListener(this));
			iconsBlock.setVisibility(View.VISIBLE);
		}
		catch(Exception e) { Log.getStackTraceString(e);}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Closing the menu, by an action, a cancel or an outside touch, triggers the refresh
		// listener.
		dialog.setOnDismissListener(new RefreshOnDismissListener(this));
		dialog.setContentView(contextView);
		dialog.show();		
	}
	
	// Assigns the icon at the given row to the current item, unless the row is a header
	static void selectIcon(NSWalletIconList list, int position)
	{
		try
		{
			final IconListRow row=list.adapter.rowAt(position);
			if(!row.isHeader)
			{
				// Header rows are skipped, so tapping a header does nothing. The prefix is
				// stripped as in showIconMenu, and finishing returns to the calling screen. Any
				// exception here restarts the app.
				final String iconName=((IconItem) row.data).name.replace("icon_", "");
				WalletStore.getInstance().setItemIcon(list.itemId, iconName);
				list.finish();
			}
		}
		catch(Exception e) { AppInstance.restartApp(); }
	}
	
	/**
	 * Whitespace-only input counts as empty. In that case a toast appears and false is returned.
	 */
	static boolean isInputValid(NSWalletIconList list, EditText text)
	{
		boolean valid=false;
		if(text.getText().toString().trim().length()==0)Toast.makeText(list.getApplicationContext(), "Input value", Toast.LENGTH_SHORT).show();
		else valid=true;
		return valid;
	}
	
	static void confirmDeleteIcon(NSWalletIconList list, int position)
	{
		// The icon is fetched now, so the delete listener removes the row that was at this
		// position when the dialog opened.
		final IconItem item=(IconItem) list.adapter.rowAt(position).data;
		AlertDialog.Builder builder= new AlertDialog.Builder(list);
		builder.setTitle(R.string.nsw_confirmation);
		builder.setMessage(R.string.nsw_icon_delete);
		builder.setNegativeButton(R.string.nsw_no, new CloseOnlyClickListener(list));
		builder.setPositiveButton(R.string.nsw_yes, new DeleteIconClickListener(list, item));
		final AlertDialog confirmDialog=builder.create();
		confirmDialog.setOnDismissListener(new ListDismissListener(list));
		confirmDialog.show();
	}
	
	/**
	 * With no focused view, getCurrentFocus gives null, the call throws, and the catch only prints
	 * the trace.
	 */
	static void hideKeyboard(NSWalletIconList list)
	{
		try
		{
			Log.d("OLOLOG", "hideKeyboard()");
			((InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(list.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * The form is built in code. AddGroupClickListener receives the EditText so it can read the
	 * entered name.
	 */
	static void showAddGroupDialog(NSWalletIconList list)
	{
		AlertDialog.Builder builder= new AlertDialog.Builder(list);
		builder.setTitle(R.string.nsw_add_icons_group);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		final LinearLayout groupView=new LinearLayout(list);
		final EditText txtGroupName=new EditText(list);
		final TextView txtLabel=new TextView(list);
		txtLabel.setText(R.string.nsw_icons_group_name);
		txtLabel.setPadding(10, 10, 10, 10);
		txtGroupName.setPadding(10, 10, 10, 10);
		groupView.setOrientation(LinearLayout.VERTICAL);
		groupView.addView(txtLabel);
		groupView.addView(txtGroupName);
		// Cancel still goes through a listener, so the list refreshes even when no group is added.
		builder.setNegativeButton(R.string.nsw_cancel, new RefreshDialogClickListener(list));
		builder.setPositiveButton(R.string.nsw_save, new AddGroupClickListener(list, txtGroupName));
		builder.setView(groupView);
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// For request code 444, a result without a "path" extra returns at once and skips the
		// purchase forwarding at the end. An empty path skips the dialog but still forwards.
		switch(requestCode)
		{
			case 444:
			{
				if(data!=null&&data.hasExtra("path"))
		 		{
		 			final String currentPath= data.getStringExtra("path");
		 			if(currentPath!=null&&currentPath.length()>0)
		 			{
						AlertDialog.Builder builder= new AlertDialog.Builder(this);
						final LayoutInflater inflater=getLayoutInflater();
						final LinearLayout optionsView=(LinearLayout) inflater.inflate(R.layout.nsw_set_icon_options, null);
						final EditText txtIconName=(EditText) optionsView.findViewById(R.id.editTextSetIconName);
						final Spinner spinChooseGroup=(Spinner) optionsView.findViewById(R.id.spinnerChooseGroup);
						// The spinner offers the adapter's group names, in the adapter's order.
						final ArrayAdapter groupsAdapter= new ArrayAdapter(this, android.R.layout.simple_spinner_item, adapter.getGroupNames());
						groupsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinChooseGroup.setAdapter(groupsAdapter);
						builder.setView(optionsView);
						builder.setCancelable(true);
						builder.setTitle(R.string.nsw_icon_options);
						// The title icon is a thumbnail of the image file just written at that
						// path.
						final Drawable bmpIcon=Drawable.createFromPath(currentPath);
						final Drawable bmpIconThumb= IconSetManager.loadThumbnail(bmpIcon);
						builder.setIcon(bmpIconThumb);
						final File fIcon=new File(currentPath);
						// The name drops the ".png" extension, so "icon_ab12.png" becomes
						// "icon_ab12".
						final String iconName=fIcon.getName().replace(".png", "");
						// Cancel gets the file, so the saved image can be deleted when the user
						// declines to add it.
						builder.setNegativeButton(R.string.nsw_cancel, new DeleteFileClickListener(this, fIcon));
						builder.setPositiveButton(R.string.nsw_save, new AddCustomIconClickListener(this, txtIconName, spinChooseGroup, iconName));
						builder.show();
		 			}
		 		}
				else return;
			}
			break;
			default:
			break;
		}
		PurchaseManager.getInstance();
		// Request codes other than 444 arrive here straight from the default branch.
		PurchaseManager.handleActivityResult(requestCode, resultCode, data);
	}
	public void onContextClick(View view)
	{
		try
		{
			// The view's tag must hold the row index as an Integer; any other tag throws and is
			// only printed.
			this.showIconMenu((Integer) view.getTag());
		}	
		catch(Exception e) { e.printStackTrace();}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nsw_icons_list);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);	
		listView=(DynamicListView) findViewById(R.id.listViewIcons);
		adapter= new IconListAdapter(this);
		// finish only schedules closing, so the rest of onCreate still runs on an empty list.
		if(adapter.getCount()==0)finish();
		listView.setAdapter(adapter);
		ThemeManager.styleDivider(listView);
		// One DragTouchListener serves as both the touch listener and, through getScrollListener,
		// the scroll listener.
		final DragTouchListener touchListener=new DragTouchListener(listView, new SwipeDragListener(this));
		
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(touchListener.getScrollListener());	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_iconslistscreen, menu);
		return true;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
			{
				finish();
			}
			break;
			case R.id.itemNew:
			{
			    // Adding icons or groups needs premium; other users see the upgrade prompt
			    // instead.
			    if(!AppInstance.isPremium())
			    {
			    	AlertDialog.Builder builderPremium= new AlertDialog.Builder(this);
					builderPremium.setTitle(R.string.nsw_premium_title);
					builderPremium.setMessage(R.string.nsw_premium_msg);
					builderPremium.setNegativeButton(R.string.nsw_cancel, new CloseDialogClickListener(this));
					builderPremium.setPositiveButton(R.string.nsw_premium_btn, new ReloadIconsClickListener(this));
					builderPremium.show();	
			    }
			    else
			    {
					AlertDialog.Builder builder= new AlertDialog.Builder(this);
					// The choice listener receives the index: 0 adds an icon, 1 adds a group.
					final String[] items= new String[]{this.getString(R.string.nsw_add_icon), this.getString(R.string.nsw_add_icons_group)};
					builder.setTitle(R.string.nsw_create_new);
					builder.setIcon(R.drawable.nswalletlogo_medium);
					builder.setItems(items, new PickIconChoiceListener(this)); 
					builder.show();
			    }		
			}
			break;
			case R.id.itemRemove:
			{
				AlertDialog.Builder builder= new AlertDialog.Builder(this);
	    		builder.setTitle(R.string.nsw_removing_groups_title);
	    		// checked starts empty. The multi-choice listener fills it from removeInGroups,
	    		// and the delete listener reads it. Labels use each group's "en" name.
	    		final ArrayList removeInGroups=adapter.getPinnedGroups();
	    		final ArrayList checked= new ArrayList();
	    		final boolean[] checkedItems= new boolean[removeInGroups.size()];
	    		final String[] items= new String[removeInGroups.size()];
	    		for(int i=0;i<removeInGroups.size();i++)items[i]=(String) ((IconGroup) removeInGroups.get(i)).names.get("en");
	    		builder.setMultiChoiceItems(items, checkedItems, new GroupMultiChoiceListener(this, checked, removeInGroups));
	    		builder.setNegativeButton(R.string.nsw_cancel, new CancelClickListener(this));
	    		builder.setPositiveButton(R.string.nsw_delete, new RemoveGroupsConfirmListener(this, checked));
	    		builder.show();
			}
			break;
			default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt on every prepare, so Remove hides whenever no pinned groups remain.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_iconslistscreen, menu);
		if(adapter.getPinnedNames().size()==0)menu.removeItem(R.id.itemRemove);
		final MenuItem itemSearch=menu.findItem(R.id.itemSearch);
		final SearchView searchView=(SearchView) itemSearch.getActionView();
		searchView.setOnQueryTextListener(new IconSearchQueryListener(this));
		itemSearch.setOnActionExpandListener(new SearchCollapseListener(this));
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		ThemeManager.applyThemeToActivity(this.getApplicationContext(), this);
		// Forces onPrepareOptionsMenu to run again, so the Remove item reflects groups changed
		// while the screen was away.
		this.invalidateOptionsMenu();
		listView.setOnItemClickListener(itemClickListener);
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null)
		{
			iconType=bundle.getInt("extra_icontype");
			// Outside the default mode, itemId keeps its earlier value, which is null on a first
			// launch.
			if(iconType==IconConstants.MODE_DEFAULT) itemId=bundle.getString("extra_itemid"); 
		}
	}
}
