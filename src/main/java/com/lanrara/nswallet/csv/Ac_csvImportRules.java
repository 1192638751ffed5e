/*
 * Shows the rules page of the CSV import wizard as one long text. It is built from localized
 * strings and literal sample rows that explain the file layout, the three delimiters and how
 * repeated field types are read. Next finishes the page and advances the exporter. When the page
 * is opened with a CANCEL extra, the Next button is removed, leaving back as the only way out.
 */
package com.lanrara.nswallet.csv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

public class Ac_csvImportRules extends Activity {

	/** The title text. */
	private TextView titleText;
	
	/** The next button. */
	private Button nextButton;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back finishes the page without advancing, and calls the exporter's disableRules instead.
		CsvExporter.getInstance().disableRules();
	}
	
	/**
	 * On next button pressed.
	 *
	 * @param v the clicked view
	 */
	public void onButtonNext(View v){
		this.finish();
    	CsvExporter.getInstance().advance();
    	// Slides to the right, the opposite direction of the leftward slide the import screens use
    	// when going back.
    	overridePendingTransition(R.anim.slide_to_right_enter, R.anim.slide_to_right_leave);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csv_import_rules);
        titleText = (TextView)this.findViewById(R.id.textView1);
        nextButton = (Button)this.findViewById(R.id.buttonNextScreen);
        // Only the presence of the key matters; its value is never read.
        if(this.getIntent()!=null && this.getIntent().hasExtra("CANCEL")){
        	nextButton.setVisibility(View.GONE);
        }
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The text is rebuilt on every resume from the current resources. titleText is looked up
		// again if it is still null.
		if(titleText == null)titleText = (TextView)this.findViewById(R.id.textView1);
		String itemName = getString(R.string.nsw_item_name);
		String fieldType = getString(R.string.nsw_field_type);
		String fieldValue = getString(R.string.nsw_field_value);
		String delimeter = getString(R.string.nsw_csv_delimeter);
		String comma = getString(R.string.nsw_csv_comma);
		String semicolon = getString(R.string.nsw_csv_semicolon);
		String tab = getString(R.string.nsw_csv_tab);
		
    	// Builds a schematic file. Each quoted item name sits on its own line, followed by one
    	// line per field of a quoted type, the delimiter word and a quoted value. For example, the
    	// item label with 1 appended comes first, then the field type label with 1 and the field
    	// value label with 1.
    	String sampleStructure = "\""+itemName+"1"+"\""
			+	"\n"+
			"\""+fieldType+"1"+"\"" + " "+delimeter+" " +	"\""+fieldValue+"1"+"\""
			+	"\n"+
			"\""+fieldType+"2"+"\"" + " "+delimeter+" " +	"\""+fieldValue+"2"+"\""
			+ "\n...\n" +
			"\""+itemName+"2"+"\""
			+	"\n"+
			"\""+fieldType+"1"+"\"" + " "+delimeter+" " +	"\""+fieldValue+"1"+"\""
			+	"\n"+
			"\""+fieldType+"2"+"\"" + " "+delimeter+" " +	"\""+fieldValue+"2"+"\""+
			"\n" +"\""+fieldType+"3"+"\"" + " "+delimeter+" " +	"\""+fieldValue+"3"+"\"" +
			"\n" +
			"...\n";
    	// Three samples show the same rows split by comma, by semicolon and by tab. The tab sample
    	// puts two tab characters between type and value.
    	String excl1 = delimeter+" - "+comma + "\n" +
    			"\""+"NS Wallet item 2"+"\"" + "\n" +
    			"\""+"user"+"\""+","+"\""+"jdoe21"+"\"" + "\n" +
    			"\""+"password"+"\""+","+"\""+"f@#36Ty"+"\"";
    	
    	//Excl2
    	String excl2 = delimeter+" - "+semicolon + "\n" +
    			"\""+"NS Wallet item1"+"\"" + "\n" +
    			"\""+"user"+"\""+";"+"\""+"jdoe21"+"\"" + "\n" +
    			"\""+"password"+"\""+";"+"\""+"f@#36Ty"+"\"";
    	
    	//Excl3
    	String excl3 = delimeter+" - "+tab + "\n" +
    			"\""+"NS Wallet item1"+"\"" + "\n" +
    			"\""+"user"+"\""+"\t\t"+"\""+"jdoe21"+"\"" + "\n" +
    			"\""+"password"+"\""+"\t\t"+"\""+"f@#36Ty"+"\"";
    	
    	//ExampleFile
    	String exampleFile = "\""+"NS Wallet item 1"+"\"" + "\n" +
    			"\""+"user"+"\""+","+"\""+"jdoe21"+"\"" + "\n" +
    			"\""+"password"+"\""+","+"\""+"f@#36Ty"+"\""+ "\n" +
    			"\""+"NS Wallet item 2"+"\"" + "\n" +
    			"\""+"email"+"\""+","+"\""+"jdoe21@mail.example"+"\""+ "\n" +
    			"\""+"password"+"\""+","+"\""+"45$%Fde3"+"\"" + "\n" +
    			"\""+"Credit card sample"+"\"" + "\n" +
    			"\""+"card"+"\""+","+"\""+"1234 5678 XXXX XXXX"+"\"" + "\n" +
    			"\""+"pin code"+"\""+","+"\""+"5555"+"\"" + "\n" +
    			"\""+"expired date"+"\""+","+"\""+"20140705"+"\"" + "\n";    	
    	
    	//Field dependencies
    	String depending1 = "\""+"NS Wallet item 1"+"\"" + "\n" +
    			"\""+"account"+"\""+","+"\""+"jdoe21"+"\"" + "\n" +
    			"\""+"card"+"\""+","+"\""+"1111-2222-3333-XXXX"+"\"" + "\n" +
    			"\""+"name"+"\""+","+"\""+"John"+"\"" + "\n" +
    			"\""+"email"+"\""+","+"\""+"jdoe44@mail.example"+"\"" + "\n" +
    			"\""+"note"+"\""+","+"\""+"asdqweasdqweasdqwe \nasdqweasdqweasdqwe \nasdqweasdqweasdqwe"+"\"" + "\n";
    	
    	// These samples repeat a field type within one item, and the localized strings around them
    	// in msg2 explain how such repeats are read.
    	String depending2 = "\""+"NS Wallet item 2"+"\"" + "\n" +
    			"\""+"date"+"\""+","+"\""+"19881230"+"\"" + "\n" +
    			"\""+"expired date"+"\""+","+"\""+"20000101"+"\"" + "\n" +
    			"\""+"date"+"\""+","+"\""+"20131112"+"\"" + "\n" +
    			"\""+"expired date"+"\""+","+"\""+"20131112"+"\"" + "\n";
    	
    	String depending3 = "NS Wallet item 3"+"\"" + "\n" +
    			"\""+"time"+"\""+","+"\""+"2359"+"\"" + "\n" +
    			"\""+"time"+"\""+","+"\""+"1343"+"\"" + "\n";
    	
    	// msg1 covers the layout and the delimiters. msg2 covers field dependencies, the
    	// note-format warning and a full example. They are joined with no separator of their own,
    	// so the blank line at the end of msg1 divides them.
    	String msg1 = getString(R.string.csv_r_import_rules)+"\n\n"+
    			getString(R.string.csv_r_file_structure) + " :\n\n"+
    			sampleStructure +
    			"\n\n"+getString(R.string.csv_r_rule1)+": \n"+
    			"1. " +comma + "\n" +
    			"2. " +semicolon + "\n" +
    			"3. " +tab + "\n\n" +
    			excl1 + "\n\n" + excl2 + "\n\n" + excl3 +"\n\n";
    	
    	String msg2 = getString(R.string.csv_r_rule3)+"\n\n"+
    			getString(R.string.csv_r_depending1) +"\n\n"+
    			depending1 + "\n" +
    			getString(R.string.csv_r_depending2)+"\n"+
    			getString(R.string.csv_r_depending3)+"\n\n"+
    			depending2 + "\n" +
    			getString(R.string.csv_r_depending4)+"\n"+
    			getString(R.string.csv_r_depending5)+"\n\n"+
    			depending3 + "\n\n" +
    			getString(R.string.csv_r_wrong_format)+" '"+getString(R.string.nsw_label_note)+"'\n\n"+
    			getString(R.string.csv_r_just_example)+":\n\n"+
    			exampleFile;
    	
    	String defaultRules = msg1 + msg2;
    	
		titleText.setText(defaultRules);
	}
}
