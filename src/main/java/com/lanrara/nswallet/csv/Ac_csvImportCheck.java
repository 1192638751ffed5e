package com.lanrara.nswallet.csv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrara.nswallet.CsvRecord;
import com.lanrara.nswallet.WalletItem;
import com.lanrara.nswallet.WalletStore;
import com.lanrara.nswallet.pro.R;

import java.util.ArrayList;

/**
 * Lists the folders from WalletStore as rows under a status line that says whether there is
 * anything to import and whether it is supported.
 */
public class Ac_csvImportCheck extends Activity {

	/** The status text. */
	private TextView statusText;
	
	/** The list layout. */
	LinearLayout listLayout;
	
	/** The items. */
	ArrayList items;	
	
	/** The progress dialog. */
	ProgressDialog progressDialog;
	
	/** The handler. */
	Handler handler = new ImportCheckHandler(this); 

	/**
	 * Builds a two column row with the field label and its value, the value in red when the field has an error.
	 */
	static LinearLayout createFieldRow(Ac_csvImportCheck activity, CsvRecord field) {
		LinearLayout row = new LinearLayout(activity);
		LinearLayout labelColumn = new LinearLayout(activity);
		LinearLayout valueColumn = new LinearLayout(activity);
		TextView labelView = new TextView(activity);
		TextView valueView = new TextView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1.0F;
		row.setOrientation(LinearLayout.HORIZONTAL);
		labelColumn.setLayoutParams(params);
		valueColumn.setLayoutParams(params);
		labelView.setLayoutParams(params);
		labelView.setPadding(10, 10, 10, 10);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		valueView.setLayoutParams(params);
		valueView.setPadding(10, 10, 10, 10);
		valueView.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(labelColumn);
		row.addView(valueColumn);
		labelColumn.addView(labelView);
		valueColumn.addView(valueView);
		// Values of fields with an error are shown in red across their full length; other values
		// are shown plain.
		if (field.isInvalid()) {
			labelView.setText(field.fieldType);
			if (field.isInvalid()) {
				SpannableString value = new SpannableString(field.getNextMonthValue());
				value.setSpan(new ForegroundColorSpan(Color.RED), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				valueView.setText(value);
			} else {
				valueView.setText(field.getNextMonthValue());
			}
		} else {
			labelView.setText(field.fieldType);
			valueView.setText(field.getNextMonthValue());
		}
		return row;
	}

	/**
	 * Builds a centered header row with the item name.
	 */
	static LinearLayout createItemRow(Ac_csvImportCheck activity, WalletItem item) {
		LinearLayout row = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0F;
		row.setLayoutParams(params);
		TextView nameView = new TextView(activity);
		nameView.setLayoutParams(params);
		nameView.setPadding(10, 10, 10, 10);
		nameView.setGravity(Gravity.CENTER);
		nameView.setText(item.name);
		row.addView(nameView);
		return row;
	}

	/**
	 * Closes import screen.
	 */
	private void closeScreen(){
    	// Finishing alone is not enough: goBack moves the exporter back so the wizard shows
    	// the earlier screen, with a leftward slide.
    	this.finish();
    	CsvExporter.getInstance().goBack();
    	overridePendingTransition(R.anim.slide_to_left_enter, R.anim.slide_to_left_leave);
	}

	/**
	 * Passes a built row to the handler so it is added on the UI thread.
	 */
	static void sendRow(Ac_csvImportCheck activity, LinearLayout row) {
		// With no handler the row is dropped without being shown.
		if (activity.handler != null) {
			Message message = activity.handler.obtainMessage();
			// ImportCheckHandler appends what 2 rows to listLayout; what 1 dismisses the progress
			// dialog.
			message.what = 2;
			message.obj = row;
			activity.handler.sendMessage(message);
		}
	}

	/**
	 * Builds a thin white separator line.
	 */
	static LinearLayout createSeparator(Ac_csvImportCheck activity) {
		LinearLayout separator = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		params.weight = 1.0F;
		separator.setLayoutParams(params);
		separator.setBackgroundColor(Color.WHITE);
		return separator;
	}
	
	@Override
	public void onBackPressed() {
		// closeScreen still runs after the default back handling, so the exporter also steps back.
		super.onBackPressed();
    	closeScreen();
	}
	
    /**
     * On back button of activity is pressed
     *
     * @param v the clicked view
     */
	public void onButtonBack(View v){
    	closeScreen();
	}
	
	/**
	 * On next button pressed.
	 *
	 * @param v the clicked view
	 */
	public void onButtonNext(View v){
    	// Going forward uses the default transition, unlike going back.
    	this.finish();
    	CsvExporter.getInstance().advance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csv_import_check);
        statusText = (TextView)this.findViewById(R.id.textView1);
        listLayout = (LinearLayout)this.findViewById(R.id.linear);
		try{
			// Starts empty so that a failed folder lookup reads as nothing to import.
			items = new ArrayList();
			try{
				items = WalletStore.getInstance().getCsvItems();
			} catch(Exception e){e.printStackTrace();}
	        // Emptiness is checked before support, so an empty store never shows the ambiguity
	        // message.
	        if(items.size() == 0){
	        	statusText.setText(R.string.nsw_csv_nothing_to_import);
	        } else if(!WalletStore.getInstance().isCsvValid()) {
	        	statusText.setText(R.string.nsw_csv_ambigulties);
	        } else {
	        	statusText.setText(R.string.nsw_csv_correct);
	        }
	        
	        progressDialog = new ProgressDialog(this);
			// It cannot be cancelled; only the handler's what 1 message dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIcon(R.drawable.nswalletlogo_medium);
			progressDialog.setMessage(getString(R.string.nsw_please_wait));
			progressDialog.show();
			// Rows are built on a separate thread and reach the screen through handler.
			new Thread(new ImportCheckLoader(this)).start();
		} catch(Exception e){e.printStackTrace();}
	}
	
	public void onReadRules(View v){
		CsvExporter.getInstance().cancelToRules();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
