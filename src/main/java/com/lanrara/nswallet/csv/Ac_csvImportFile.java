/*
 * Runs the file step of the CSV import wizard. The user picks a .csv file through the app's file
 * browser and chooses a delimiter, then the file is imported on a background thread behind a modal
 * spinner. The chosen file is also stored in the CsvExporter singleton, and onResume reads it back
 * from there. Going back finishes the screen and asks the exporter to step back. FileImportTask
 * and ImportFileHandler each receive this activity to carry out the import.
 */
package com.lanrara.nswallet.csv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrara.nswallet.NSWalletFileBrowser;
import com.lanrara.nswallet.pro.R;

import java.io.File;

public class Ac_csvImportFile extends Activity {

	/** The delimiter spinner. */
	private Spinner delimiterSpinner;
	
	/** The selected file. */
	File selectedFile;
	
	/** The path text. */
	private TextView pathText;
	
	/** The progress dialog. */
	 ProgressDialog progressDialog;
	
	 /** The delimiter. */
	 char delimiter = ',';
	 
	 /** The browser opened. */
	 private boolean browserOpened = false;
	 
	 /** The handler. */
	Handler handler = new ImportFileHandler(this); 
	
	/**
	 * Launch file browser.
	 */
	private void launchFileBrowser() {
    	// The browser is limited to .csv files and opened for reading. 777 is the request code
    	// that onActivityResult matches.
    	Intent intent = new Intent(getApplicationContext(), NSWalletFileBrowser.class);
		intent.putExtra("extension",".csv");
		intent.putExtra("read", true);
        startActivityForResult(intent, 777);
	}
	
	/**
	 * Closes import screen.
	 */
	private void closeScreen(){
    	this.finish();
    	CsvExporter.getInstance().goBack();
    	overridePendingTransition(R.anim.slide_to_left_enter, R.anim.slide_to_left_leave);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 777: {
				// With no data or no path extra, the earlier selection is kept. An empty path
				// clears it and stores null in the exporter.
				if(data != null) {
					if(data.hasExtra("path")) {
			    		String filePath=data.getStringExtra("path");
			    		selectedFile = null;
			    		if(filePath!=null && filePath.length() > 0) {
			    			selectedFile = new File(filePath);
			    		}
    			    	CsvExporter.getInstance().setFile(selectedFile);
			    	}
				}
				break;
			}
		}
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
	public void onBackPressed() {
		super.onBackPressed();
    	closeScreen();
	}

	/**
	 * On button back.
	 *
	 * @param v the clicked view
	 */
	public void onButtonBack(View v){
    	closeScreen();
	}
	
	/**
	 * On button next.
	 *
	 * @param v the clicked view
	 */
	public void onButtonNext(View v){
		// Import starts only if the chosen file still exists on disk. Otherwise a toast asks the
		// user to choose one.
		if(selectedFile != null && selectedFile.exists()){
			//Import selected file
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIcon(R.drawable.nswalletlogo_medium);
			progressDialog.setMessage(getString(R.string.nsw_please_wait));
			progressDialog.show();
			new Thread(new FileImportTask(this)).start();	

		} else {
			Toast.makeText(this, R.string.nsw_file_alert_not_chosen, Toast.LENGTH_SHORT).show();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csv_import_file);
		pathText = (TextView)this.findViewById(R.id.textView1);
	}
	
	/**
	 * On file select button pressed.
	 *
	 * @param v the clicked view
	 */
	public void onFileSelect(View v){	
		launchFileBrowser();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Selection order is this screen's own file first, then the exporter's stored file. If
		// neither exists, the browser opens, but only once per activity instance, so coming back
		// from a cancelled browser does not reopen it.
		if(selectedFile == null || !selectedFile.exists()){
			File storedFile = CsvExporter.getInstance().getFile();
			if(storedFile==null || !storedFile.exists()){
				if(!browserOpened){
					//Open file browser
					browserOpened = true;
					launchFileBrowser();					
				} else {
					// This early return skips the delimiter setup below, so the spinner stays
					// empty when no file is chosen after the browser has already been shown.
					return;
				}
			} else {
				selectedFile = storedFile;
				if(pathText == null)pathText = (TextView)this.findViewById(R.id.textView1);
				if(selectedFile != null)pathText.setText(selectedFile.getAbsolutePath());
			}
		} else {
			if(pathText == null)pathText = (TextView)this.findViewById(R.id.textView1);
			if(selectedFile != null)pathText.setText(selectedFile.getAbsolutePath());
		}
		
		//Init delimiter spinner
		delimiterSpinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CsvExporter.getInstance().getSeparatorNames(getApplicationContext()));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		delimiterSpinner.setAdapter(adapter);
		delimiterSpinner.setOnItemSelectedListener(new DelimiterSelectionListener(this));
		
		//Set selection
		char resDel = CsvExporter.getInstance().getSeparator();
		// Comma maps to position 0, semicolon to 1 and tab to 2, the same order the rules screen
		// lists them. Any other separator leaves the spinner's default.
		if(resDel == ','){
			delimiterSpinner.setSelection(0);
		} else if(resDel == ';'){
			delimiterSpinner.setSelection(1);
		} else if(resDel == '\t'){
			delimiterSpinner.setSelection(2);
		}
	}
}
