/*
 * Backup screen with two tabs, a local backups list and a list from the active cloud provider.
 * storageMode records the current tab, and each action checks it. selectedPosition and contextMenu
 * are shared with the small listener classes, which read them after showContextMenu or
 * confirmDeleteBackup has set them. The folder picker and the file browser report back through
 * onActivityResult, and the restore, delete and download flows end in dialogs built here.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanrara.nswallet.cloud.BackupListAdapter2;
import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudVersionException;
import com.lanrara.nswallet.pro.R;
import com.lanrara.nswallet.swipedraglist.DragTouchListener;
import com.lanrara.nswallet.swipedraglist.DynamicListView;

import java.io.File;

public final class RestoreBackupFragment extends Fragment
{
	
	/**
	 * Created in onCreateView; several actions return early while it is still null.
	 */
	BackupListAdapter backupAdapter;
	/**
	 * Listing adapter used while Dropbox is the active provider; set by connectCloudStorage.
	 */
	BackupListAdapter2 dropboxBackups;
	/**
	 * Listing adapter used while Google Drive is the active provider; set by connectCloudStorage.
	 */
	com.lanrara.nswallet.cloud.BackupListAdapter driveBackups;	
	
	/**
	 * Starts with the local adapter; connectCloudStorage replaces it with the cloud adapter.
	 */
	DynamicListView listView;
	
	private TextView pathView;
	private TabHost tabHost;
	
	// 0 = opened from the login screen, 1 = opened from the main screen
	int startMode;
	/**
	 * 0 when the local tab is current, 1 when the cloud tab is; onResume sets it from whether a
	 * provider name exists.
	 */
	int storageMode;
	
	/**
	 * Dialog for a row's actions, created on the first showContextMenu call and reused afterwards;
	 * the action listeners cancel it.
	 */
	Dialog contextMenu;
	/**
	 * Row index that the context menu or the delete prompt refers to; the listener classes read
	 * it.
	 */
	int selectedPosition;
	
	String pendingPath;
	
	/**
	 * Filter taken from the prefs_filter_backups_type preference (default 0) and passed to each
	 * adapter.
	 */
	private int filterType;
	
	/**
	 * Empty public constructor, which the framework needs to recreate the fragment.
	 */
	public RestoreBackupFragment() 
	{
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Lets the fragment add to the options menu; onOptionsItemSelected handles the items.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{						
		View v = inflater.inflate(R.layout.restore_cloud_fragment, container, false);
		
		// Without a _startMode argument, startMode keeps its default of 0.
		if ((getArguments() != null) && (getArguments().containsKey("_startMode")))
		{
			startMode = getArguments().getInt("_startMode", 0);
		}
				
		// The path label is looked up on the activity rather than on the inflated view, so the
		// activity layout must contain it.
		pathView = (TextView) getActivity().findViewById(R.id.textViewPath);
		pathView.setText(getBackupPathPreference());
		pathView.setOnClickListener(new PathClickListener(this));
		
		filterType = AppInstance.getDefaultPreferences().getInt("prefs_filter_backups_type", 0);
		
		//List
		listView = (DynamicListView) v.findViewById(R.id.listViewBackups);
		backupAdapter = new BackupListAdapter(getActivity(), filterType);
		listView.setAdapter(backupAdapter);		
				
		// One DragTouchListener handles both touches and scrolling, so its scroll listener is
		// registered too. Swipes go to SwipeDragListener and taps go to ItemClickListener2.
		DragTouchListener dragListener= new DragTouchListener(listView, new SwipeDragListener(this));  
		listView.setOnTouchListener(dragListener);
		listView.setOnScrollListener(dragListener.getScrollListener());
		listView.setOnItemClickListener(new ItemClickListener2(this));
		
		ThemeManager.styleDivider(listView);
		
		// getActionBar returns null when the activity has no action bar; the try keeps that from
		// breaking view creation.
		try
		{
			getActivity().getActionBar().setSubtitle(R.string.nsw_backup);			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
					
		return v;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Both quick-backup items lead to the same flow.
		if ((item.getItemId() == R.id.itemQuickBackup)||(item.getItemId() == R.id.itemQuickBackupDuplication))
		{
			String path = this.getBackupPathPreference();
			
			// The comment dialog appears only when the configured folder exists; otherwise an
			// alert shows the path and offers to choose another.
			File f = new File(path);
			if(f.exists())
			{
				LayoutInflater li = LayoutInflater.from(getActivity());
				// promptsView goes to BackupCommentClickListener, which reads the comment field
				// from it when OK is pressed.
				View promptsView = li.inflate(R.layout.nsw_backup, null);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
		        builder.setIcon(R.drawable.nswalletlogo_small);
		        builder.setTitle(R.string.nsw_manual_backup);
				builder.setView(promptsView);
				builder.setPositiveButton(R.string.nsw_ok, new BackupCommentClickListener(this, promptsView))
				        .setNegativeButton(R.string.nsw_cancel, new CancelDialogClickListener2(this));
				AlertDialog dialog = builder.create();
			    dialog.show();
			}
			else
			{
				String s1 = this.getString(R.string.nsw_wrong_backup_folder1);			
				String s2 = this.getString(R.string.nsw_wrong_backup_folder2);
				String s3 = this.getString(R.string.nsw_wrong_backup_folder3);
						
				// The path is quoted in single quotes between the second and third message parts.
				String text = s1+" "+s2+" '"+path+"' "+s3;
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setIcon(R.drawable.nswalletlogo_small);
				builder.setTitle(R.string.nsw_manual_backup);				
				builder.setMessage(text);
				
				builder.setNegativeButton(R.string.nsw_cancel, new CancelDialogListener2(this));
				
				builder.setPositiveButton(R.string.nsw_btn_choose, new ChoosePathClickListener(this));
				
				 // create alert dialog
			    AlertDialog alertDialog = builder.create();
				 // show it
				alertDialog.show();
			}
		}
		else if(item.getItemId()==R.id.itemRestoreFromBackup)
		{
			// Opens the file browser with extension .zip and read set to true; the chosen path
			// returns under request code 1313.
			Intent intentBackups = new Intent(getActivity(),NSWalletFileBrowser.class);
			intentBackups.putExtra("extension", ".zip");
			intentBackups.putExtra("read", true);
			startActivityForResult(intentBackups, 1313);
		}
		
		// Returning true reports every item as handled, including ones not matched above.
		return true;
	}
	
	/**
	 * Shows the active provider's listing in the list view, with Dropbox taking precedence over
	 * Drive. With neither provider active it starts Ac_Preference with a cloud screen extra
	 * instead.
	 */
	final void connectCloudStorage()
	{
		try
		{
			boolean gdrive = CloudManager.getInstance().isDriveActive();
			boolean dbox = CloudManager.getInstance().isDropboxActive(); 
			
			if(dbox)
			{
				dropboxBackups = new BackupListAdapter2(getActivity(), filterType);
				try
				{
					// A version error from attachListing is ignored, and the adapter is still set
					// on the list.
					CloudManager.getInstance().attachListing(dropboxBackups);
				}
				catch(CloudVersionException e)
				{
										
				}
				listView.setAdapter(dropboxBackups);
			}
			else if (gdrive)
			{
				driveBackups = new com.lanrara.nswallet.cloud.BackupListAdapter(getActivity(), filterType);
				try
				{
					CloudManager.getInstance().attachListing(driveBackups);
				}catch(CloudVersionException e)
				{
					
				}
				listView.setAdapter(driveBackups);
			}
			// if google drive and dropbox are not active
			// start activity with cloud screen to login in google drive or dropbox
			else if (gdrive == false && dbox == false)
			{
				Intent i = new Intent(getActivity().getApplicationContext(), Ac_Preference.class);
				i.putExtra("cloud screen", "cloud screen");
	    		startActivity(i);
			}
		}
		catch(CloudVersionException ex)
		{
			
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 334 comes from chooseBackupPath; request 1313 comes from the restore item's file
		// browser.
		switch(requestCode)
		{
    	case 334:
    		try
	    	{
	    		// When the picker returns no data, data is null and the call throws into the catch
	    		// below.
	    		String path = data.getStringExtra("path");
	    		
	    		// A null or empty path leaves the stored preference unchanged.
	    		if((path!=null)&&(path.length()>0))
	    		{
	    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    		   	SharedPreferences.Editor editor = prefs.edit();				    		    	
	    	    	editor.putString("backup_path", path);
	    	    	// The value is committed before the label is refreshed from the preference, so
	    	    	// the label shows the new path.
	    	    	editor.commit();
	    	    	
	    	    	pathView.setText(getBackupPathPreference());
	    	    					    	    	
	    	    	backupAdapter.reload();	    	    					    		
	    		}
	    	}
	    	catch(Exception e)
	    	{
	    		Log.getStackTraceString(e);
	    	}
    		break;
    		
    	case 1313:
    		try
	    	{
	    		String path = data.getStringExtra("path");
	    		// parseBackupInfo turns the chosen path into an entry whose name is then passed to
	    		// restoreBackup.
	    		final BackupEntry backup = BackupManager.parseBackupInfo(path);
	    		
				try
				{						
					// The message dialog appears only when restoreBackup returns true; failures
					// are just printed.
					if(BackupManager.restoreBackup(backup.name))
					{
						showMessageDialog(backup.name);
					}
					
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
    		break;
		default:
			break;
		}
	}
	
	/**
	 * Falls back to BackupManager.defaultBackupPath when no backup_path has been stored.
	 */
	private String getBackupPathPreference()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		return prefs.getString("backup_path",BackupManager.defaultBackupPath());
	}
	
	void chooseBackupPath()
	{
		// Request code 334 sends the picker's result to the path-saving branch of
		// onActivityResult.
		startActivityForResult(new Intent(getActivity(),NSAlertDialog.class), 334);
	}
	
    /**
     * Skips binding when the layout has no share row.
     */
    private void bindShareAction(LinearLayout shareAction)
    {    	
    	if(shareAction!=null)
    	{    		
    		shareAction.setOnClickListener(new ShareBackupClickListener(this));    		
    	}
    }  
    
    /**
     * Opens a row's action dialog with delete, restore and a third action. The third action shares
     * the file locally or downloads it from the cloud.
     */
    void showContextMenu(int position)
    {
    	// Stored first because the action listeners read selectedPosition later to find the row.
    	selectedPosition = position;
    	
    	// The title feature must be requested before any content is set, so it is done only when
    	// the dialog is first created.
    	if(contextMenu==null)
    	{
    		contextMenu = new Dialog(getActivity());
    		contextMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	}
    	
    	// A new menu view is inflated on each call and set as the content below, so handlers bound
    	// for the previous row are replaced.
    	View menuView = contextMenu.getLayoutInflater().inflate(R.layout.custom_context_menu, null);
    	
    	LinearLayout header = (LinearLayout) menuView.findViewById(R.id.header_block);
    	TextView headerText = (TextView) menuView.findViewById(R.id.textViewHeaderBlock);
    	ImageView headerIcon = (ImageView) menuView.findViewById(R.id.imageViewHeaderBlock);
    	header.setBackgroundColor(Color.rgb(19, 19, 19));
    	
    	RelativeLayout backupBlock = (RelativeLayout) menuView.findViewById(R.id.backup_block);
    	
    	// An exception while filling the menu is caught, and the dialog is still shown.
    	try
    	{
    		String title = getBackupTitleAt(position);
    		headerIcon.setImageResource(R.drawable.backup_list_icon);
    		headerText.setText(title);
    		
    		LinearLayout deleteAction = (LinearLayout) menuView.findViewById(R.id.menu1Backups);
    		LinearLayout restoreAction = (LinearLayout) menuView.findViewById(R.id.menu2Backups);
    		LinearLayout shareAction = (LinearLayout) menuView.findViewById(R.id.menu3Backups);
    		
    		if(deleteAction!=null)
    		{
    			deleteAction.setOnClickListener(new DeleteBackupClickListener(this));
    		}
    		
    		if(restoreAction!=null)
    		{
    			restoreAction.setOnClickListener(new ConfirmClickListener2(this));
    		}
    		
    		// When isCloud is false, or when the local tab is current, the third action shares the
    		// file.
    		if(!AppInstance.isCloud())
    		{
    			bindShareAction(shareAction);
    		}
    		else if(storageMode==0)
    		{
    			bindShareAction(shareAction);
    		}
    		else
    		{
    			// in the cloud tab the third action downloads the backup instead of sharing it
    			ImageView actionIcon = (ImageView) menuView.findViewById(R.id.ImageViewBackups3);
    			TextView actionText = (TextView) menuView.findViewById(R.id.TextViewBackups3);
    			
    			if(actionIcon!=null)
    			{
    				actionIcon.setImageResource(R.drawable.contexticon_download);
    			}
    			
    			if(actionText!=null)
    			{
    				actionText.setText(R.string.nsw_download);
    			}
    			
    			if(shareAction!=null)
    			{
    				shareAction.setOnClickListener(new DownloadBackupClickListener(this));
    			}
    		}
    		
    		backupBlock.setVisibility(View.VISIBLE);
    	}
    	catch(Exception e)
    	{
    		Log.getStackTraceString(e);
    	}
    	
    	contextMenu.setCancelable(true);
    	contextMenu.setCanceledOnTouchOutside(true);
    	// Swipe state is reset however the menu closes.
    	contextMenu.setOnDismissListener(new ListDismissListener(this));
    	contextMenu.setContentView(menuView);
    	contextMenu.show();
    }
    
    void showRestoreConfirmation(String name)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setIcon(R.drawable.nswalletlogo_small);
    	builder.setTitle(R.string.nsw_restore2);
    	builder.setMessage(getString(R.string.nsw_restore_confirm1)+" "+name+" ? "+getString(R.string.nsw_restore_confirm2));
    	builder.setPositiveButton(R.string.nsw_restore, new RetryClickListener(this))
    			.setNegativeButton(R.string.nsw_cancel, new CancelClickListener2(this));
    	builder.create();
    	builder.show();
    }
    
    /**
     * Asks about the row of the current tab; the position is also kept in selectedPosition for the
     * listeners.
     */
    void confirmDeleteBackup(int position)
    {
    	// Nothing happens until the local adapter exists, even in the cloud tab.
    	if(backupAdapter!=null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			builder.setTitle(R.string.nsw_confirmation);
			
			selectedPosition = position;
			
			// In the cloud tab no local entry is looked up, so DeleteBackupListener receives null
			// along with the position.
			final BackupEntry entry = storageMode==0 ? (BackupEntry)backupAdapter.getItem(position) : null;
			
			try
			{
				// The title comes from getBackupTitleAt, so it matches the current tab's adapter.
				String text = getResources().getString(R.string.nsw_delete_backup_file)+"\n'"+getBackupTitleAt(position)+"'";
				builder.setMessage(text);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			builder.setNegativeButton(R.string.nsw_no, new CancelDismissListener(this));
			builder.setPositiveButton(R.string.nsw_yes, new DeleteBackupListener(
					this, entry, position));
			        							
			AlertDialog dlg = builder.create();    
			// DismissRefreshListener runs on any dismissal, whichever button closed the dialog.
			dlg.setOnDismissListener(new DismissRefreshListener(this));
			
			dlg.show();			
		}
    }
    
    void showMessageDialog(String path)
	{			
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nsw_restore2);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		// Back and outside taps are disabled, so Close with LogoutClickListener is the only way
		// out.
		builder.setCancelable(false);
		builder.setMessage(path);
		
		builder.setNegativeButton(R.string.nsw_close, new LogoutClickListener(this));
		
		//create dialog
		AlertDialog dialog = builder.create();

		//show dialog
		dialog.show();
	}
    
    void showBackupDoneDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		builder.setMessage(R.string.nsw_backup_done);				
		builder.setNegativeButton(R.string.nsw_close, new CancelAndCloseListener(this));				
		AlertDialog dialog = builder.create();
		
		dialog.show();
    }
    
    /**
     * Restores the backup at selectedPosition. In the local tab it restores straight from the
     * entry's file. In the cloud tab it starts the fetch with a progress dialog, which the unzip
     * callback receives.
     */
    void restoreSelectedBackup()
    {
    	if(storageMode==0)
    	{
    		if(backupAdapter!=null)
    		{
    			BackupEntry entry = (BackupEntry)backupAdapter.getItem(selectedPosition);
    			
    			try
    			{
    				if(BackupManager.restoreBackup(entry.name))
    				{
    					showMessageDialog(entry.name);
    				}
    			}
    			catch(Exception ex)
    			{
    				ex.printStackTrace();
    			}
    		}
    	}
    	else
    	{
    		// Assigned before any CloudManager call can throw CloudVersionException, so the catch
    		// can dismiss it.
    		ProgressDialog dialog = null;
    		try
    		{
    			dialog = new ProgressDialog(getActivity());
    			dialog.setMessage(getString(R.string.nsw_downloading));
    			dialog.setIndeterminate(true);
    			dialog.setCancelable(false);
    			dialog.setCanceledOnTouchOutside(false);
    			// Whichever code dismisses the dialog also triggers OnDismissResetListener.
    			dialog.setOnDismissListener(new OnDismissResetListener(this));
    			dialog.show();
    			
    			// Dropbox is checked first, matching the order used elsewhere in this class.
    			if(CloudManager.getInstance().isDropboxActive())
    			{
    				if(dropboxBackups!=null)
    				{
    					dropboxBackups.restoreFile(selectedPosition, new BackupUnzipCallback(this, dialog));
    				}
    			}
    			else if(CloudManager.getInstance().isDriveActive())
    			{
    				driveBackups.restoreBackup(selectedPosition, new RestoreUnzipCallback(this, dialog));
    			}
    		}
    		catch(CloudVersionException ex)
    		{
    			dialog.dismiss();
    		}
    	}
    }
	
	/**
	 * Rereads the filter preference and applies it to the current tab's adapters; in the cloud
	 * tab, each cloud adapter that exists gets it.
	 */
	public final void refreshBackupList()
	{
		filterType = AppInstance.getDefaultPreferences().getInt("prefs_filter_backups_type", 0);
    	
    	if(this.storageMode==0)
    	{
    		if(backupAdapter!=null)
    		{
		    	backupAdapter.setFilter(filterType);
    		}
    	}
    	else
    	{
    		if(dropboxBackups!=null)
    		{
    			dropboxBackups.setFilter(filterType);
    		}			
			
    		if(driveBackups!=null)
    		{
    			driveBackups.applyFilter(filterType);    			
    		}
    	}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Rebuilds the options menu each time the fragment comes back to the front.
		getActivity().invalidateOptionsMenu();
		
		tabHost = (TabHost) getView().findViewById(R.id.tabHost);
	    
	    if (tabHost != null)
	    {
	    	// A TabHost found by id must be set up before tabs are added or read.
	    	tabHost.setup();
	    	
	    	TabWidget widget = null;
	    	TextView titleView = null;
	    	
	    	try
	    	{
	    		widget = tabHost.getTabWidget();
	    		// onResume runs on each return to the fragment. Once the two tabs exist, only the
	    		// cloud title and the current tab are refreshed here; otherwise the tabs are
	    		// created below.
	    		if((widget!=null)&&(widget.getChildCount()==2))
	    		{
	    			View child = widget.getChildAt(1);
	    			titleView = (TextView)child.findViewById(android.R.id.title);
	    			
	    			String title = "";
	    			
	    			try
	    			{
	    				String cloudName = CloudManager.getInstance().getProviderName();
	    				
	    				if((cloudName==null)||(cloudName.equals("")))
	    				{
	    					title = this.getString(R.string.nsw_cloud_storage);
	    					// With no provider name the local tab is selected, and storageMode
	    					// follows it.
	    					tabHost.setCurrentTab(0);
	    					storageMode = 0;
	    				}
	    				else
	    				{
	    					title = cloudName;
	    					tabHost.setCurrentTab(1);
	    					storageMode = 1;
	    					// The cloud listing is attached again on every resume while a provider
	    					// name is present.
	    					connectCloudStorage();				    					    					
	    				}
	    				
	    				titleView.setText(title);
	    			}
	    			catch(CloudVersionException ex)
	    			{
	    				
	    			}
	    			
		    		
	    			// Returning skips the tab creation below, since the tabs already exist.
	    			return;
	    		}
	    	}
	    	catch(Exception e)
	    	{
	    		// After an exception here, the code continues to the tab creation below.
	    		e.printStackTrace();
	    	}
	    	    	
	    	// Tab 0 shows the tab1 content (local list) and tab 1 shows tab2 (cloud list),
	    	// matching the storageMode values 0 and 1 set below.
	    	TabHost.TabSpec spec = tabHost.newTabSpec(String.valueOf(0));	    	
			spec.setContent(R.id.tab1);
			spec.setIndicator(this.getString(R.string.nsw_local_backups));			
			
			TabHost.TabSpec cloudSpec = tabHost.newTabSpec(String.valueOf(1));	    			
			cloudSpec.setContent(R.id.tab2);
			
			String title = "";
			boolean cloudActive = false;
			
			try
			{
				String cloudName = CloudManager.getInstance().getProviderName();
				
				if((cloudName==null)||(cloudName.equals("")))
				{								
					title = this.getString(R.string.nsw_cloud_storage);
				}
				else
				{
					cloudActive = true;
					title = cloudName;					
				}
			}
			catch(CloudVersionException ex)
			{
				// If getProviderName throws, the cloud tab is added with a blank indicator.
			}		
			cloudSpec.setIndicator(title);
			
			tabHost.addTab(spec);
			tabHost.addTab(cloudSpec);
			
			if(cloudActive)
			{
				tabHost.setCurrentTab(1);
				storageMode = 1;
				connectCloudStorage();				    					    					
			}
			else
			{
				tabHost.setCurrentTab(0);
				storageMode = 0;
			}
			
			tabHost.setOnTabChangedListener(new TabChangeListener(this));
			
			tabHost.setBackgroundColor(ThemeManager.getHeaderColor());
			
			// After the header colour is applied, each tab title gets the theme's text colour.
			int count = tabHost.getTabWidget().getChildCount();
			for (int i = 0; i < count; i++)
			{
				TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
				tv.setTextColor(ThemeManager.getTextColor());
			}
	    }
	}
	
	/**
	 * Returns the display title of the row at index in the current tab. It returns an empty string
	 * when the adapter is missing, the entry or title is null, or the lookup throws.
	 */
	String getBackupTitleAt(int index)
	{
		String title = "";
		
		try
		{
			if(this.storageMode==0)
			{
				if(this.backupAdapter!=null)
				{
					BackupEntry entry = (BackupEntry)this.backupAdapter.getItem(index);
					
					if(entry!=null)
					{
						title = entry.title;
					}
				}			
			}
			else
			{
				// Dropbox wins when both are active, as in connectCloudStorage.
				boolean gdrive = CloudManager.getInstance().isDriveActive();
				boolean dbox = CloudManager.getInstance().isDropboxActive();
				
				if(dbox)
				{
					if(dropboxBackups!=null)
					{
						title = dropboxBackups.getBackupName(index);
					}
				}
				else if(gdrive)
				{
					if(driveBackups!=null)
					{
						title = driveBackups.getBackupTitle(index);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(title==null)
		{
			title = "";
		}
		
		return title;		
	}
	
	
}
