/*
 * Hosts the backup, restore, import and export screens in one activity, swapping fragments inside
 * fragment_container. The restoreMode field picks the fragment (0 backup, 1 XML, 2 CSV) and, with
 * startMode, which menu items are visible. File choices go through NSWalletFileBrowser under
 * request codes 444, 555, 666 and 777, and onActivityResult, which also handles 888, turns each
 * returned path into a preference write, a dialog or a worker thread. The CsvExporter singleton
 * holds the current CSV file and its export flag across those calls, and onResume reads them to
 * decide whether to offer a CSV import. Long jobs show the shared progressDialog and then run on a
 * separate thread.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrara.nswallet.csv.CsvExporter;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Ac_Restore extends Activity 
{
	/**
	 * Stored by onPrepareOptionsMenu so that onKeyUp can open the overflow item from the hardware
	 * menu key; it stays null until the menu is first prepared.
	 */
	private Menu menu;
	private FrameLayout fragmentContainer;
	/**
	 * Read from the "_startMode" intent extra and left at 0 when the extra is absent. Mode 0 hides
	 * the export and quick-backup items and sends a picked import file straight to a fragment;
	 * mode 1 shows a three-way import choice dialog instead. Every fragment receives it through
	 * attachArguments.
	 */
	private int startMode;
	/**
	 * 0 backup, 1 XML import, 2 CSV import; replaceFragment uses it to choose the fragment, and
	 * onPrepareOptionsMenu uses it to choose which items to hide.
	 */
	private int restoreMode;
	/**
	 * A new dialog is assigned before each worker thread starts. The field is package-private, and
	 * the helper tasks and listeners, which are given this activity, can reach it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Only showDuplicatedDataDialog and startCsvImport store a thread here; the threads started in
	 * onActivityResult are held in locals of the same name.
	 */
	Thread workerThread;
	/**
	 * Set by request 666. Once it is non-null, its path is passed to fragments as
	 * "_xmlImportFile".
	 */
	File xmlImportFile;
	/**
	 * Set by request 888 and by showImportChoice from CsvExporter; onResume resets restoreMode to
	 * 0 only while this field and xmlImportFile are both null.
	 */
	File csvImportFile;
	Handler handler = new RestoreHandler(this);
	
	/**
	 * Replaces the current fragment with the one for restoreMode and puts the transaction on the
	 * back stack.
	 */
	private void replaceFragment()
	{
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		String fragmentTag = "backup";			
		Fragment detailFragment = null;
	
		if (restoreMode == 0)
		{
			// In mode 0 the edition decides the fragment: AppInstance.isCloud is true only for
			// edition 2.
			if (AppInstance.isCloud())		
				detailFragment = new RestoreBackupFragment();
			else
				detailFragment = new BackupRestoreFragment();
			fragmentTag = "backup";				
		}
		else if (restoreMode == 1)
		{
			detailFragment = new RestoreXmlFragment();
			fragmentTag = "xml";
		}
		else if (restoreMode == 2)
		{
			detailFragment = new RestoreCsvFragment();
			fragmentTag = "csv";
		}
		
		// The arguments must be set before the transaction commits, so that the new fragment sees
		// startMode and any pending import paths.
		attachArguments(detailFragment);

		fragmentTransaction.replace(R.id.fragment_container, detailFragment, fragmentTag);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	/**
	 * Mode 0 is a text export, 1 XML and 2 CSV, as chosen in onOptionsItemSelected;
	 * RestoreOptionListener receives the mode for the Yes button.
	 */
	private void showClearConfirm(int mode)
	{
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(R.string.nsw_confirmation);
		alertDlg.setMessage(R.string.nsw_file_alert_clear_text);
		alertDlg.setNegativeButton(R.string.nsw_no, new RestoreCancelListener(this));
		alertDlg.setPositiveButton(R.string.nsw_yes, new RestoreOptionListener(this, mode));
		alertDlg.show();
	}
	
	/**
	 * "_startMode" is always added. "_xmlImportFile" is added only when xmlImportFile is set. The
	 * CSV path comes from CsvExporter's file, not from the csvImportFile field, and is added only
	 * when that file exists on disk.
	 */
	private void attachArguments(Fragment fragment)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("_startMode", startMode);
		if (xmlImportFile != null)
			bundle.putString("_xmlImportFile", xmlImportFile.getAbsolutePath());
		if (CsvExporter.getInstance().getFile() != null && CsvExporter.getInstance().getFile().exists())
			bundle.putString("_csvImportFile", CsvExporter.getInstance().getFile().getAbsolutePath());
		fragment.setArguments(bundle);
	}

	/**
	 * The body is empty, so every message passed here is discarded.
	 */
	private static void logScreen(String msg)
	{
	}
	
	/**
	 * Takes the CSV file from CsvExporter and returns if there is none. With startMode 0 it swaps
	 * in the fragment for the current restoreMode. With startMode 1 it needs the file to exist and
	 * shows a single-choice list. Any other startMode does nothing.
	 */
	private void showImportChoice()
	{		
		csvImportFile = CsvExporter.getInstance().getFile();
		
		if (csvImportFile == null)
			return;
		
		if (startMode == 0)
		{
			replaceFragment();
		}		
		else if (startMode == 1)
		{
			if (csvImportFile.exists() == false)
				return;
			
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
			ListView lstView = new ListView(this);
			lstView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			List<String> list = new ArrayList<String>();
			list.add(getString(R.string.nsw_import_replacing));
			// The second option names the separate CSV folder in quotes after its label text.
			String msg = getString(R.string.nsw_import_to_separate_folder) + " '" + getString(R.string.nsw_separate_folder_csv) + "'";
			list.add(msg);
			list.add(getString(R.string.nsw_import_to_folder));
	
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, list);
			lstView.setAdapter(adapter);
			// Index 1, the separate-folder option, starts checked. ImportChoiceListener is given
			// the list view itself, not a fixed position, so the checked item is read when Import
			// is pressed.
			lstView.setItemChecked(1, true);
			
			alertDlg.setView(lstView);
			alertDlg.setTitle(R.string.app_name);
			alertDlg.setIcon(R.drawable.nswalletlogo_medium);
			alertDlg.setMessage(getString(R.string.nsw_import_choose_action));
			alertDlg.setPositiveButton(R.string.nsw_import, new ImportChoiceListener(this, lstView));
			alertDlg.setNegativeButton(R.string.nsw_cancel, new RestoreCsvCancelListener(this));
			alertDlg.show();	
		}
	}
	
	// opens the file browser to choose the target of a text export
	static void openTxtExportBrowser(Ac_Restore activity)
	{
		Intent intent = new Intent(activity, NSWalletFileBrowser.class);
		intent.putExtra("extension", ".txt");
		intent.putExtra("read", false);
		// Request code 444 sends the chosen path to the text-export branch of onActivityResult;
		// "read" false asks the browser for a write target.
		activity.startActivityForResult(intent, 444);
	}
	
	// opens the file browser to choose the target of an XML export
	static void openXmlExportBrowser(Ac_Restore activity)
	{
		Intent intent = new Intent(activity, NSWalletFileBrowser.class);
		intent.putExtra("extension", ".xml");
		intent.putExtra("read", false);
		// Request code 555 sends the result to the XML-export branch of onActivityResult.
		activity.startActivityForResult(intent, 555);
	}
	
	// opens the file browser to choose the target of a CSV export
	static void openCsvExportBrowser(Ac_Restore activity)
	{
		Intent intent = new Intent(activity, NSWalletFileBrowser.class);
		intent.putExtra("extension", ".csv");
		intent.putExtra("read", false);
		// Request code 777 sends the result to the CSV export-options branch of onActivityResult.
		activity.startActivityForResult(intent, 777);
	}
	
	/**
	 * Shows a non-cancelable please-wait dialog and then starts a TxtExportTask on a new thread.
	 * The dialog is assigned to the field before the thread starts, so the task, which holds this
	 * activity, sees the new instance.
	 */
	static void startCsvExport(Ac_Restore activity)
	{
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getString(R.string.nsw_please_wait));
		activity.progressDialog.setIcon(R.drawable.nswalletlogo_medium);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		
		new Thread(new TxtExportTask(activity)).start();
	}
	
	/**
	 * Warns that the data is duplicated. The DuplicateRestoreTask thread is stored in workerThread
	 * without being started, and the Ok and No listeners receive the activity.
	 */
	static void showDuplicatedDataDialog(Ac_Restore activity)
	{
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
		alertDlg.setTitle(R.string.app_name);
		alertDlg.setIcon(R.drawable.nswalletlogo_medium);
		alertDlg.setMessage(activity.getString(R.string.nsw_data_duplicated));
		// the thread is only prepared here; the dialog buttons decide about it
		activity.workerThread = new Thread(new DuplicateRestoreTask(activity));
		alertDlg.setPositiveButton(R.string.nsw_ok, new DuplicateOkListener(activity));
		alertDlg.setNegativeButton(R.string.nsw_no, new DuplicateNoListener(activity));
		alertDlg.show();
	}
	
	/**
	 * Uses a horizontal progress bar from 0 to 100 that cannot be cancelled. The CsvImportTask
	 * thread is stored in workerThread and started only after the dialog is showing.
	 */
	static void startCsvImport(Ac_Restore activity)
	{
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMax(100);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setMessage(activity.getString(R.string.nsw_importing_csv));
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setProgress(0);
		activity.progressDialog.setIcon(R.drawable.nswalletlogo_medium);
		activity.workerThread = new Thread(new CsvImportTask(activity));
		activity.progressDialog.show();
		activity.workerThread.start();
	}
	
	/**
	 * Asks before a CSV import; Yes goes to CsvImportConfirmListener and Cancel to
	 * CsvImportCancelListener.
	 */
	static void showCsvImportConfirm(Ac_Restore activity)
	{
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
		alertDlg.setMessage(R.string.nsw_csv_import_confirm);
		alertDlg.setTitle(R.string.nsw_confirmation);
		alertDlg.setIcon(R.drawable.nswalletlogo_medium);
		alertDlg.setNegativeButton(R.string.nsw_cancel, new CsvImportCancelListener(activity));
		alertDlg.setPositiveButton(R.string.nsw_yes, new CsvImportConfirmListener(activity));
		alertDlg.show();
	}

	/**
	 * Dispatches on request code: 444 text export target, 555 XML export target, 666 XML import
	 * source, 777 CSV export target, 888 CSV import source. resultCode is never checked, so each
	 * branch acts only on the "path" extra. Exceptions are printed and swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 444:
			{
				try
				{
					if (data != null && data.hasExtra("path"))
					{
						String path = data.getStringExtra("path");
						// A null or empty path ends this branch with no preference write and no
						// dialog.
						if (path != null && path.length() > 0)
						{
							// remember the chosen path
							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
							SharedPreferences.Editor editor = preferences.edit();
							// The path is saved under "export_to_file" before the export runs, so
							// it is kept whatever the export's outcome.
							editor.putString("export_to_file", path);
							editor.commit();
							
							progressDialog = new ProgressDialog(Ac_Restore.this);
							progressDialog.setMessage(this.getString(R.string.nsw_please_wait)); 
							progressDialog.setIcon(R.drawable.nswalletlogo_medium);
							progressDialog.setCancelable(false);
							progressDialog.show();
							
							// run worker thread
							Thread workerThread = new Thread(new RestoreRunnable(this));
							workerThread.start();
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			break;
			
		case 555:
			{
				try
				{
					if (data != null && data.hasExtra("path"))
					{
						String path = data.getStringExtra("path");
						if (path != null && path.length() > 0)
						{
							File file = new File(path);
							
							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("export_to_xml", path);
							editor.commit();
							
							progressDialog = new ProgressDialog(Ac_Restore.this);
							progressDialog.setMessage(this.getString(R.string.nsw_please_wait)); 
							progressDialog.setIcon(R.drawable.nswalletlogo_medium);
							progressDialog.setCancelable(false);
							progressDialog.show();
							
							// The chosen path is stored under "export_to_xml", and the File built
							// from it is handed to RestoreFileRunnable.
							Thread workerThread = new Thread(new RestoreFileRunnable(this, file));
							workerThread.start();
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
						
			break;
			
		case 666:
			{
				try
				{
					String path = data.getStringExtra("path");
					// xmlImportFile is assigned before the existence check, so it keeps the path
					// even when this branch stops at a missing file.
					xmlImportFile = new File(path);
					
					if (xmlImportFile == null || xmlImportFile.exists() == false)
						break;
					
					// Same split as showImportChoice, but with the XML folder label and the XML
					// listeners; index 1 again starts checked.
					if (startMode == 0)
					{
						replaceFragment();
					}		
					else if (startMode == 1)
					{
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
						ListView lstView = new ListView(this);
						lstView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						
						List<String> list = new ArrayList<String>();
						list.add(getString(R.string.nsw_import_replacing));
						String msg = getString(R.string.nsw_import_to_separate_folder) + " '" + getString(R.string.nsw_separate_folder_xml) + "'";
						list.add(msg);
						list.add(getString(R.string.nsw_import_to_folder));
						
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, list);
						lstView.setAdapter(adapter);
						lstView.setItemChecked(1, true);
						
						alertDlg.setView(lstView);
						alertDlg.setTitle(R.string.app_name);
						alertDlg.setIcon(R.drawable.nswalletlogo_medium);
						alertDlg.setMessage(getString(R.string.nsw_import_choose_action));
						alertDlg.setPositiveButton(R.string.nsw_import, new XmlImportChoiceListener(this, lstView));
						alertDlg.setNegativeButton(R.string.nsw_cancel, new XmlImportCancelListener(this));
						alertDlg.show();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			break;
			
		case 777:
		{
			try
			{
				// CsvExporter is reset before the path is examined, so even a result without a
				// path clears its previous state.
				CsvExporter.getInstance().reset();
				
				if (data != null && data.hasExtra("path"))
				{
					String path = data.getStringExtra("path");
					
					// remember the chosen path
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("export_to_csv", path);
					editor.commit();
					
					if (path != null && path.length() > 0)
					{
						final File file = new File(path);
						CsvExporter.getInstance().setFile(file);
						// Export mode matters later: onResume offers the import choice only when
						// isExportMode is false, so this export file is not treated as a pending
						// import.
						CsvExporter.getInstance().setExportMode();

						AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
						LinearLayout layout = new LinearLayout(this);
						layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						layout.setOrientation(LinearLayout.VERTICAL);
						
						TextView lblDelimeter = new TextView(this);
						lblDelimeter.setTextAppearance(this, android.R.style.TextAppearance_Medium);
						lblDelimeter.setPadding(10, 10, 10, 10);
						
						Spinner spnDelimeters = new Spinner(this);
						String[] values = CsvExporter.getInstance().getSeparatorNames(getApplicationContext());
						// The names fill the spinner, and the separator characters from
						// getSeparators go to CharSpinnerListener along with this activity.
						final char[] chars = CsvExporter.getInstance().getSeparators();
						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
						arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnDelimeters.setAdapter(arrayAdapter);
						spnDelimeters.setOnItemSelectedListener(new CharSpinnerListener(this, chars));
						
						lblDelimeter.setText(R.string.nsw_choose_delimeter);
						layout.addView(lblDelimeter);
						layout.addView(spnDelimeters);
						
						alertDlg.setView(layout);
						alertDlg.setTitle(R.string.nsw_csv_export_options);
						// Export goes to RestoreAccessListener and Cancel to
						// CsvExportCancelListener; the exporter already holds the file and export
						// mode when either runs.
						alertDlg.setPositiveButton(R.string.nsw_export, new RestoreAccessListener(this));
						alertDlg.setNegativeButton(R.string.nsw_cancel, new CsvExportCancelListener(this));
						alertDlg.show();
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		break;
		
		case 888:
			try
			{
				// The picked CSV file only matters if it exists. It goes to CsvExporter, where
				// showImportChoice reads it.
				String path = data.getStringExtra("path");
				
				// A missing file leaves csvImportFile set but shows nothing.
				csvImportFile = new File(path);
				
				try
				{
					if (csvImportFile != null && csvImportFile.exists())
					{
						CsvExporter.getInstance().setFile(csvImportFile);
						showImportChoice();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			break;
		}
	}

	/**
	 * Finishes at once, so fragments that replaceFragment pushed onto the back stack are not
	 * popped one at a time by the back key.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_screen);

		// Without the extra, startMode keeps its default of 0.
		if (this.getIntent() != null && this.getIntent().hasExtra("_startMode"))
		{
			startMode = this.getIntent().getIntExtra("_startMode", 0);
		}

		restoreMode = 0;

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("NS Wallet");
		fragmentContainer = (FrameLayout)findViewById(R.id.fragment_container);

		// Check that the activity is using the layout version with the
		// fragment_container FrameLayout.
		// If so, add the appropriate fragment to the activity.

		if (fragmentContainer != null)
		{
			if (AppInstance.isCloud())
			{
				RestoreBackupFragment detailFragment = new RestoreBackupFragment();
				attachArguments(detailFragment);
				restoreMode = 0;
				// The first fragment is added without addToBackStack, so it is the base that
				// replaceFragment's entries sit on.
				getFragmentManager().beginTransaction().add(R.id.fragment_container, detailFragment).commit();
			}
			else
			{
				BackupRestoreFragment detailFragment = new BackupRestoreFragment();
				attachArguments(detailFragment);
				restoreMode = 0;
				getFragmentManager().beginTransaction().add(R.id.fragment_container, detailFragment).commit();
			}
		}
	}

	/**
	 * The menu key opens the overflow item through the stored menu and is reported as handled even
	 * while menu is null; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean rv = true;

		switch(keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
		{
			if (menu != null)
				menu.performIdentifierAction(R.id.itemOverflow, 0);
		}

		break;

		default:
			rv = super.onKeyUp(keyCode, event);
			break;
		}

		return rv;
	}

	
	/**
	 * Returns true for most items. The filter item and the three quick-backup and restore items
	 * return false, which lets the framework pass the selection on to the fragments; the filter
	 * item still shows its dialog first.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isHandled = false;
		
		switch (item.getItemId())
		{
		case android.R.id.home:
		{
			finish();
		}
		break;
		
		case R.id.itemFilter:
			{
				SharedPreferences preferences = AppInstance.getDefaultPreferences();
		 		// The stored type indexes the values array (0 both, 1 manual, 2 automatic) and is
		 		// preselected; FilterBackupsListener is given the old value.
		 		int backupType = preferences.getInt("prefs_filter_backups_type", 0);

				AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
				alertDlg.setTitle(R.string.nsw_filter_options);
				alertDlg.setIcon(R.drawable.menuicon_filter);
				alertDlg.setNegativeButton(R.string.nsw_cancel, new FilterCancelListener(this));
				String[] values = new String[]{getString(R.string.nsw_both), getString(R.string.nsw_manual), getString(R.string.nsw_automatic)};
				alertDlg.setSingleChoiceItems(values, backupType, new FilterBackupsListener(this, backupType));
				AlertDialog filterDialog = alertDlg.create();
				filterDialog.show();
			}
			return isHandled;
			
		case R.id.itemQuickBackup:				
		case R.id.itemQuickBackupDuplication:				
		case R.id.itemRestoreFromBackup:
			return isHandled;
			
		case R.id.itemBackupScreen:
			{
				restoreMode = 0;
				replaceFragment();
			}
			break;
			
		case R.id.itemExportToXml:
			{
				// Each export first asks for confirmation; the number passed is the mode of the
				// export.
				showClearConfirm(1);
			}
			break;
			
		case R.id.itemExportToCsv:
			{
				showClearConfirm(2);
			}
			break;
			
		case R.id.itemExportToTxt:
			{
				showClearConfirm(0);
			}
			break;
			
		case R.id.itemImportFromCsv:
			{
				// restoreMode is set before CsvExporter.begin, so any later replaceFragment or
				// menu rebuild shows the CSV state.
				restoreMode = 2;
					
				CsvExporter.getInstance().begin(getApplicationContext(), this);
			}				
			break;
			
		case R.id.itemImportFromXml:
			{
				// The XML mode is set before the browser opens with "read" true; its result
				// arrives as request 666.
				restoreMode = 1;
					
				Intent intent = new Intent(Ac_Restore.this, NSWalletFileBrowser.class);
				intent.putExtra("extension", ".xml");
				intent.putExtra("read", true);
				startActivityForResult(intent, 666);
			}				
			break;
		}

		return true;
	}

	/**
	 * Rebuilds the menu from scratch on every call: it clears and inflates it, then hides items by
	 * startMode and restoreMode. For example, startMode 0 with restoreMode 2 hides the five export
	 * and quick-backup items, Restore From Backup and Filter. A missing item makes findItem return
	 * null, and the resulting exception is caught.
	 */
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		menu.clear(); 
		inflater.inflate(R.menu.menu_restorescreen, menu);

		try
		{
			if (startMode == 0)
			{			
				menu.findItem(R.id.itemExportToXml).setVisible(false);
				menu.findItem(R.id.itemExportToCsv).setVisible(false);
				menu.findItem(R.id.itemQuickBackup).setVisible(false);
				menu.findItem(R.id.itemQuickBackupDuplication).setVisible(false);
				menu.findItem(R.id.itemExportToTxt).setVisible(false);
			}
			
			switch (restoreMode)
			{
			case 0:
				menu.findItem(R.id.itemBackupScreen).setVisible(false);
				break;
			case 1:
				menu.findItem(R.id.itemExportToXml).setVisible(false);
				menu.findItem(R.id.itemRestoreFromBackup).setVisible(false);
				menu.findItem(R.id.itemFilter).setVisible(false);
				break;
			case 2:
				menu.findItem(R.id.itemExportToCsv).setVisible(false);
				menu.findItem(R.id.itemRestoreFromBackup).setVisible(false);
				menu.findItem(R.id.itemFilter).setVisible(false);
				break;
			default:
				menu.findItem(R.id.itemBackupScreen).setVisible(false);
				break;					
			}	
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		// The menu is kept for onKeyUp even if hiding items failed.
		this.menu = menu;

		return true;
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		ThemeManager.applyThemeToActivity(this.getApplicationContext(), this);
		// Forces onPrepareOptionsMenu to run again so the visible items match the current modes.
		invalidateOptionsMenu();
		
		if (CsvExporter.getInstance().getFile() != null)
		{
			// An existing CSV file that is not marked for export is taken as a pending import, and
			// the choice is offered again on every resume while that state lasts.
			if (CsvExporter.getInstance().getFile().exists() && !CsvExporter.getInstance().isExportMode())
				showImportChoice();
		}
		
		// With no pending import file, the screen falls back to backup mode for menus and
		// fragments.
		if (csvImportFile == null && xmlImportFile == null)
			restoreMode = 0;
		
		logScreen("check if it has 'open with' intent");
		if (this.getIntent() != null)
		{
			Uri uri = this.getIntent().getData();
			
			if (uri != null)
			{
				// The URI is cleared from the intent so a later resume does not show the same
				// dialog again.
				this.getIntent().setData(null);
				
				try
				{
					String scheme = uri.getScheme();
					// Only file URIs are handled; other schemes are ignored.
					if ("file".equals(scheme))
					{
						final File file = new File(uri.getPath());
						if (file.exists() && file.canRead())
						{
							// ZipArchive.hasWalletData decides between a restore confirmation and
							// a message that the file is not a backup.
							if (ZipArchive.hasWalletData(file) == true)
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle("NS Wallet");
								builder.setMessage(getString(R.string.nsw_restore_confirm1) + " " + file.getName() + "? " + getString(R.string.nsw_restore_confirm2));
								builder.setPositiveButton(R.string.nsw_yes, new RestoreFileConfirmListener(this, file));
								builder.setNegativeButton(R.string.nsw_cancel, new RestoreDismissListener(this));
								builder.setCancelable(false);
								builder.show();
							}
							else
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle("NS Wallet");
								String message = getString(R.string.nsw_file_confirm_msg1) + " " + file.getName() + " " + getString(R.string.nsw_is_not_backup_file);
								builder.setMessage(message);
								builder.setPositiveButton(R.string.nsw_ok, new RestoreCloseListener(this));
								builder.setCancelable(false);
								builder.show();
							}	
						}
					}
				}
				catch (Exception e)
				{
					// Exceptions go to logScreen, whose body is empty, so they are dropped.
					logScreen(Log.getStackTraceString(e));
				}
			}
		}
	}
}
