/*
 * Activity for picking a file path in a folder browser, either for writing a file or, when the
 * read extra is true, for choosing an existing one. onResume starts from the path stored in
 * settings for the extension, a default under the backup folder, or the storage root for .png and
 * .zip, and fills in the file name. FileListAdapter then tracks the folder being browsed, and its
 * getCurrentPath is the folder used when a name is confirmed. The chosen path goes back to the
 * caller in the path extra with RESULT_OK; cancel also returns RESULT_OK, but with no path.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrara.nswallet.pro.R;

import java.io.File;

public class NSWalletFileBrowser extends Activity {
	ListView folderList;
	FileListAdapter browserAdapter;
	private Button selectButton;
	private Button createFolderButton;
	EditText fileNameEdit;
	TextView pathView;
	/**
	 * Folder shown in the path view; "/" stands for the list of storages, where selecting and
	 * creating folders are disabled.
	 */
	String currentPath;
	/**
	 * Extension from the intent, including the dot; it must be present because onResume and
	 * onSelection call methods on it.
	 */
	private String extension;
	private boolean readMode;
	
	final void updateButtons() {
		// The buttons are looked up again if either reference is still missing.
		if (selectButton == null || createFolderButton == null) {
			selectButton = (Button) findViewById(R.id.buttonSelelctFolder);
			createFolderButton = (Button) findViewById(R.id.ButtonCreateFolder);
		}
		selectButton.setEnabled(true);
		createFolderButton.setEnabled(true);

		if (currentPath.equals("/")) {
			selectButton.setEnabled(false);
			createFolderButton.setEnabled(false);
		}
	}
	
	final void confirmFileName(String fileName) {
    	if (canCreateFile(fileName)) {
    		Intent intent = new Intent();                  	
        	String path = browserAdapter.getCurrentPath() + File.separator + fileName;
        	intent.putExtra("path", path);                	
        	setResult(RESULT_OK, intent);                	
        	finish();
    	}
    	else {
    		String message = getString(R.string.nsw_file_alert);
	        Toast.makeText(getApplicationContext(), message + " " + fileName, Toast.LENGTH_SHORT).show();	        
    	}	

	}
	
    /**
     * Tests whether the folder is writable by creating the file and deleting it again. If
     * createNewFile returns false because the file already exists, the result is still true; only
     * an exception gives false.
     */
    private boolean canCreateFile(String fileName) {
    	String path = browserAdapter.getCurrentPath() + File.separator + fileName;
    	File file = new File(path);
    	boolean isCreated = true;
    	try {
            if (file.createNewFile()) {
            	// check if directory is writeable and delete file
            	file.delete();
            }
    	}
    	catch(Exception ex) {
    		isCreated = false;
    		ex.printStackTrace();
    	}
    	return isCreated;
    }
    
    /**
     * Returns RESULT_OK with no path extra, so the caller sees success without a path.
     */
    public void onCancel(View v) {
    	Intent intent = new Intent();      
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	ThemeManager.applyLanguage(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_folder);

		TextView textCPath = (TextView) findViewById(R.id.textCPath);
		textCPath.setText(R.string.nsw_file_name);

		fileNameEdit = (EditText) findViewById(R.id.textEditFile);
		pathView = (TextView) findViewById(R.id.TextViewPath);
		
		fileNameEdit.setVisibility(View.VISIBLE);
		
		selectButton = (Button) findViewById(R.id.buttonSelelctFolder);
		createFolderButton = (Button) findViewById(R.id.ButtonCreateFolder);
		
		Intent intent = getIntent();                  
    	extension = intent.getStringExtra("extension");
    	// Read mode changes onSelection: no overwrite check, an empty name is refused, and .zip
    	// files must contain wallet data.
    	readMode = intent.getBooleanExtra("read", false);

		getActionBar().setDisplayHomeAsUpEnabled(true);
   	}

    public void onCreateFolder(View v) {
	    // folder
	    LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.nsw_folder, null);
        
	    AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setIcon(R.drawable.nswalletlogo_small);
	    alert.setTitle(R.string.nsw_new_folder);
	    alert.setView(textEntryView); 
	    // The confirm listener is handed the inflated view of this dialog.
	    alert.setPositiveButton(R.string.nsw_ok, new NewFolderConfirmListener(this, textEntryView)).setNegativeButton(R.string.nsw_cancel, new NewFolderCancelListener(this));
	    alert.create();
	    alert.show();
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
	       case android.R.id.home:
	        	finish();
	    }
        return true;
	}    
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String path = null;
		
		// Each export type keeps its own last path in settings; e.g. .csv with nothing saved gives
		// the backup folder plus /nswallet.csv.
		if (extension.equals(".txt")) {
			path = settings.getString("export_to_file", BackupManager.defaultBackupPath() + "/nswallet" + extension);			
		}
		else if (extension.equals(".xml")) {
			path = settings.getString("export_to_xml", BackupManager.defaultBackupPath() + "/nswallet" + extension);			
		}
		else if (extension.equals(".png")) {
			path = "/";	
		}
		else if (extension.equals(".csv")) {
			path = settings.getString("export_to_csv", BackupManager.defaultBackupPath() + "/nswallet" + extension);			
		}
		else if (extension.equals(".zip")) {
			path = "/";	
		}

		currentPath = path;
		
		// Splits the path into name and folder: /sdcard/backup/nswallet.txt gives the name
		// nswallet.txt and the folder /sdcard/backup. For "/" the name is empty.
		String fileName = currentPath.substring(currentPath.lastIndexOf("/") + 1); 
		
		if (currentPath != "/") {
			currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
		}
		
		// When reading .xml or .zip the name field starts empty and cannot take focus, so it
		// cannot be typed into.
		if ((extension.equals(".xml")|| extension.equals(".zip")) && readMode) {
			fileNameEdit.setFocusable(false);
			fileNameEdit.setText("");
		}
		else {
			fileNameEdit.setText(fileName);
		}
		if (currentPath.equals("/")) {
			pathView.setText(getString(R.string.nsw_my_storages));
		}
		else {
			pathView.setText(currentPath);			
		}

		if (folderList == null) {
			folderList = (ListView) findViewById(R.id.listViewFolders);			
		}
		
		updateButtons();

		// Restores a leading slash; a file directly under the root, such as /nswallet.txt, leaves
		// an empty folder, and this turns it into "/".
		if (!currentPath.startsWith("/")) {
			currentPath = "/" + currentPath;
		}
		
		// A stored folder that no longer exists falls back to the storage root.
		if(!new File(currentPath).exists()) {
			currentPath = "/";
		}

		browserAdapter = new FileListAdapter(this, currentPath, extension);

		folderList.setAdapter(browserAdapter);		
		folderList.setOnItemClickListener(new FileItemClickListener(this));
	}
	
    public void onSelection(View v) {
    	String typedName = fileNameEdit.getText().toString().trim();
    	String fileName;
    	
    	// Appends the extension unless it was typed: backup gives backup.zip, while backup.zip
    	// stays as it is.
    	if (typedName.endsWith(extension)) {
    		fileName = typedName;
    	}
    	else {
    		fileName = typedName + extension;
    	}
		
		File file = new File(browserAdapter.getCurrentPath() + File.separator + fileName);
    	// When writing, a new file goes straight to the writability check, while an existing one
    	// needs overwrite confirmation first.
    	if (!(readMode)) {
	    	if (!file.exists()) {
	    		confirmFileName(fileName);
	    	}
	    	else {
	            AlertDialog.Builder dialog = new AlertDialog.Builder(this); 
	            dialog.setTitle(R.string.nsw_file_confirm_title);
	            
	            String text1 = getString(R.string.nsw_file_confirm_msg1);
	            String text2 = getString(R.string.nsw_file_confirm_msg2);
	            dialog.setMessage(text1 + " " + fileName + " " + text2);
	            dialog.setNegativeButton(R.string.nsw_cancel, new OverwriteCancelListener(this));
	            dialog.setPositiveButton(R.string.nsw_ok, new OverwriteConfirmListener(this, fileName));
	            dialog.show();
	    	}
    	}
    	else {
    		// An empty typed name is refused even though fileName would be just the extension.
    		if (typedName.equals("")) {
    			String message = getString(R.string.nsw_file_alert_not_chosen);
    			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    		}
    		else {
    			if(extension.equals(".zip") && !(ZipArchive.hasWalletData(file))) {
	    			String text1 = getString(R.string.nsw_file_confirm_msg1);
	    			String message = text1 + " " + file.getName() + " " + getString(R.string.nsw_is_not_backup_file); 
	        		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    			} else {
	        		// In read mode the returned path is absolute, unlike the adapter-based path
	        		// built in confirmFileName.
	        		String absolutePath = file.getAbsolutePath();
	        		Intent intent = new Intent();
	        		intent.putExtra("path", absolutePath);
	        		setResult(RESULT_OK, intent);
	        		finish();	        			
    			}
    		}
    	}
    }

    public void onUp(View v) {
    	// The adapter owns navigation; the activity copies its new folder back and refreshes the
    	// label and the buttons.
    	browserAdapter.goUp();
		pathView = (TextView) findViewById(R.id.TextViewPath);
		currentPath = browserAdapter.getCurrentPath();
		
		if (currentPath.equals("/")) {
			pathView.setText(getString(R.string.nsw_my_storages));
		}
		else {
			pathView.setText(currentPath);			
		}
		updateButtons();
    }
}
