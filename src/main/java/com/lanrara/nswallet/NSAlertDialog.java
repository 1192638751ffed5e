/*
 * Lets the user walk a folder tree that starts at the saved backup_path preference and hand a
 * chosen folder back to the calling activity. onResume reloads path from preferences, builds a
 * FolderListAdapter over it and wires item clicks. onUp moves the adapter up one level and copies
 * its current path back into the path field. updateButtons reads that shared path field to enable
 * or disable the two buttons, so path must be set before it runs. onSelection refuses the root and
 * paths starting with "nswallet", and otherwise returns the path in the result Intent.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

/**
 * Activity for browsing the storages and choosing a folder for backups.
 */

public class NSAlertDialog extends Activity {
	
	private Button selectFolderButton;
	private Button createFolderButton;
	ListView folderList;
	FolderListAdapter adapter;
	String path;
	TextView pathView;
	
	/**
	 * A mounted storage root may get a new folder but may not be selected, and the root "/" allows
	 * neither. For example, path "/" matches no storage, so both buttons end up disabled.
	 */
	final void updateButtons() {
		// Looks the buttons up again in case onCreate's try block failed before it assigned them.
		if(selectFolderButton == null || createFolderButton == null) {
			selectFolderButton = (Button) findViewById(R.id.buttonSelelctFolder);
			createFolderButton = (Button) findViewById(R.id.ButtonCreateFolder);
		}
		
		selectFolderButton.setEnabled(true);
		createFolderButton.setEnabled(true);
		boolean isHomeDir = false;
		// Matching uses exact string equality, so a storage path that differs only by a trailing
		// slash does not count as a home dir.
		for(String homeDir: BackupManager.getMountedStorages()) {
			if(homeDir.equals(path)) {
				isHomeDir = true;
				break;
			}
		}
			
		if(isHomeDir) {
			selectFolderButton.setEnabled(false);
		} else if (path.equals("/")) {
			selectFolderButton.setEnabled(false);
			createFolderButton.setEnabled(false);			
		}
	}
	
	@Override
	public void onBackPressed(){
		onCancel(null);
		super.onBackPressed();
	}
	
	/**
	 * The result Intent carries no "path" extra, which is what sets this apart from a selection
	 * made in onSelection.
	 */
	public void onCancel(View v) {
		Intent in = new Intent();
		setResult(Activity.RESULT_OK, in);
		finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.select_folder);
		
		try {
			pathView = (TextView)findViewById(R.id.TextViewPath);
			// Falls back to BackupManager.defaultBackupPath() when no backup_path preference is
			// stored.
			path = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("backup_path", BackupManager.defaultBackupPath());
			pathView.setText(path);
			selectFolderButton = (Button) findViewById(R.id.buttonSelelctFolder);
			createFolderButton = (Button) findViewById(R.id.ButtonCreateFolder);
		} catch (Exception ex) {
			ex.printStackTrace();
	  	}
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Asks for a folder name in a dialog built from nsw_folder. The OK listener receives this
	 * activity and the inflated view, so it can read the entered name.
	 */
	public void onCreateFolder(View v) {
		LayoutInflater factory = LayoutInflater.from(this);
        final View enterNameView = factory.inflate(R.layout.nsw_folder, null);	

      	AlertDialog.Builder alert = new AlertDialog.Builder(this);
      	alert.setIcon(R.drawable.nswalletlogo_small);
      	alert.setTitle(R.string.nsw_new_folder);
      	alert.setView(enterNameView);
		
	    alert.setPositiveButton(R.string.nsw_ok, new CreateFolderListener(this, enterNameView)).
	    setNegativeButton(R.string.nsw_cancel, new FolderDialogCloseListener(this) );
      	alert.create();
    	alert.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()== android.R.id.home)
			finish();
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so the listing restarts from the saved preference and any
		// navigation done through onUp is replaced.
		path = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("backup_path", BackupManager.defaultBackupPath());
		if(folderList == null)
			folderList = (ListView)findViewById(R.id.listViewFolders);

		// Runs before the adapter is built because it depends only on path.
		updateButtons();
		adapter = new FolderListAdapter(this, path);
		folderList.setAdapter(adapter);
		
		folderList.setOnItemClickListener(new FolderItemClickListener(this));
	}

	public void onSelection(View v) {
		// Both the root and an empty path are refused with an info dialog instead of being
		// returned.
		if(path.equals("/") || path.equals("")) {
      		//show info
      		AlertDialog.Builder alert = new AlertDialog.Builder(this);
      		alert.setTitle(R.string.app_name);
      		alert.setMessage(getString(R.string.nsw_root_not_allowed));
      		alert.setIcon(R.drawable.nswalletlogo_medium);
      		alert.setNeutralButton(R.string.nsw_ok, new FolderDialogCancelListener(this));
      		alert.create().show();
		} else 	if(path.startsWith("nswallet") || path.startsWith("/nswallet")) {
      		//show info
      		AlertDialog.Builder alert = new AlertDialog.Builder(this);
      		alert.setTitle(R.string.app_name);
      		alert.setMessage(getString(R.string.nsw_home_not_allowed));
      		alert.setIcon(R.drawable.nswalletlogo_medium);
      		alert.setNeutralButton(R.string.nsw_ok, new FolderDialogDismissListener(this));
      		alert.create().show();
		} else {
			// This is the only branch that returns a folder, placed under the "path" extra.
			Intent in = new Intent();
			in.putExtra("path", path);
			setResult(Activity.RESULT_OK, in);
			finish();
		}
	}

	public void onUp(View v) {
		adapter.goUp();
		pathView = (TextView)findViewById(R.id.TextViewPath);
		// path follows the adapter after goUp. At the top level "/" the label shows the storages
		// title instead of the raw path.
		path = adapter.getCurrentPath();
		if(path.equals("/")) {
			pathView.setText(getString(R.string.nsw_my_storages));
		} else {
			pathView.setText(path);
		}
		updateButtons();
	}
}
