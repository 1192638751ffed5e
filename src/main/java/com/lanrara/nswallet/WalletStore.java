/*
 * Stores an encrypted wallet of items, folders, typed fields and labels in an SQLite database and
 * offers it through WalletService as one process-wide instance. initialize opens or creates the
 * data file and installs the instance. login must then succeed so that the password and hash used
 * by encryptText and decryptText are set, because item names and field values are encrypted and
 * decrypted row by row. Navigation state lives in instance fields: the current entry, a slash path
 * and virtual folders for recent, most viewed, expiring and search results, plus a cut/copy
 * clipboard and staging lists for CSV and XML import. Most writes run in a transaction, refresh
 * the database update timestamp and call BackupManager.markDataChanged. Long jobs report progress
 * to an Android Handler with message codes 2 (total), 0 (running count), 1 (done) and 3 (failure).
 */
package com.lanrara.nswallet;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanrara.nswallet.csv.CsvExporter;
import com.lanrara.nswallet.icons.IconSetManager;
import com.lanrara.nswallet.pro.R;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The database handle, the root listing cache and the usage tracker are static and shared by every
 * instance, while navigation, clipboard, import staging and credentials are per instance. Only the
 * instance stored by initialize is reachable through getInstance, and several static helpers
 * encrypt through that stored instance.
 */
public final class WalletStore implements WalletService {
	
	/* database */
	private static SQLiteDatabase database;
	/* cached listing of the root folder */
	private static ArrayList cachedRootItems = null;
	/**
	 * listAll reuses cachedRootItems only while this flag is false. Creating an entry in the root,
	 * renaming, moving and close all set it to true.
	 */
	private static boolean rootCacheDirty = true;
	/* item usage tracking */
	private static ItemHistoryDb usageTracker;
	
	/**
	 * Assigned only near the end of initialize, after the data file is open. While it or resources
	 * is null, getInstance and getResources throw WalletException.
	 */
	private static WalletService instance = null;
	/**
	 * Needed for the localized names of system labels, sample entries and copied items, so
	 * setResources must run before initialize creates a new database.
	 */
	private static Resources resources;
	/* time of the last database change */
	private Date lastChange;
	/**
	 * 1 picks a data file on external storage and 2 picks the internal one. With any other value
	 * no file is chosen, and initialize throws DataFileUnavailableException when no database is
	 * open.
	 */
	private int storageType;
	/**
	 * -1 means not read yet. getReencryptionCount loads it from the properties row on first use,
	 * changePassword sets it, and close puts it back to -1.
	 */
	private int reencryptionCount = -1;
	/**
	 * True when initialize had to create the schema and false when it opened an existing file.
	 * isSynced returns this flag.
	 */
	private boolean isNewDatabase;

	/* id of the open database */
	private String databaseId;
	/* currently opened folder or item */
	private WalletItem currentFolder;
	/**
	 * Set by selectEntry and returned by getSelectedEntry.
	 */
	private WalletItem targetItem = null;
	/* item waiting to be moved or copied */
	private WalletItem pendingItem = null;
	/* field waiting to be copied */
	private CsvRecord pendingField = null;
	/* true if the pending item is moved, false if it is copied */
	private boolean moveMode = false;
	/* field being edited */
	private CsvRecord editingField = null;
	
	/* items with expiring dates */
	private ArrayList expiredList = null;
	/* custom labels found in imported CSV */
	private ArrayList customLabels = null;
	/* progress handler */
	Handler handler = null;
	/* master password for nswallet */
	private String password = "";
	/* master password hash for nswallet */
	private String passwordHash = "";
	/**
	 * Holds the opened entries' names separated by slashes, beginning and ending with "/", so the
	 * root is "/". removeLastPathSegment cuts off the current entry's name plus one slash, so the
	 * path must end with that name followed by "/".
	 */
	private String currentPath;
	/**
	 * The XML file staged by setPendingXmlImport. It is read by parsePendingXmlHasConflicts and
	 * cleared by writeParsedXml, and together with exportFile it decides getPendingImportType.
	 */
	private File importFile = null;
	/**
	 * Items parsed from an XML export, each with a fields list of its child field elements.
	 * writeParsedXml writes them and then sets this to null.
	 */
	private ArrayList importedItems = null;
	/**
	 * Custom labels parsed from an XML export. Their value type is always set to text, whatever
	 * the file held.
	 */
	private ArrayList importedLabels = null;
	/**
	 * Set by parseXmlHasConflicts when an imported item id is already used here. While it is true,
	 * writeParsedXml gives every imported item a new id and regenerateFieldId gives every field a
	 * new id.
	 */
	private boolean hasConflicts = false;
	/**
	 * The list most recently loaded by getLabels, whichever type filter that call used. getLabel
	 * and writeRecords search this list.
	 */
	ArrayList labelCache = null;
	/**
	 * Holds the forceReload argument of the previous getLabels call. When it is true, the next
	 * call queries again even without forceReload.
	 */
	boolean labelsCached = false;
	/**
	 * The folder that receives top-level imported items. When it is null they stay directly under
	 * __ROOT__.
	 */
	private WalletItem importRoot = null;
	/**
	 * The databaseId attribute read from an XML export. writeParsedXml writes it into the
	 * properties row, replacing this database's id.
	 */
	private String importDatabaseId = null;
	/**
	 * The four virtual folder objects below are rebuilt by each create*Folder call. They exist
	 * only in memory and have no database rows.
	 */
	private WalletItem mostFolder;
	private WalletItem recentFolder;
	private WalletItem expiredFolder;
	private WalletItem searchFolder;
	/**
	 * Set by parseCsv and setPendingCsvImport to the CSV file being imported, and cleared by
	 * writeRecords. getPendingImportType reads it as the CSV staging mark.
	 */
	private File exportFile = null;
	/**
	 * Items from the last CSV parse, or from loadItemsList for CSV export. Each item carries its
	 * fields list, and no folders are included.
	 */
	private ArrayList itemsList = null;
	/**
	 * The DOM tree being built by exportXml or read by parseXmlHasConflicts. writeItemsXml and
	 * writeCustomLabels create their elements on it.
	 */
	private Document xmlDocument;
	/**
	 * Set from the first stored search entry when listAll opens the search folder.
	 */
	private String searchQuery;
	/**
	 * When this file exists and is writable, initialize tries it first for external storage,
	 * before BackupManager's external data file.
	 */
	private File customFile;
	/**
	 * Set by initialize to BackupManager.getSupportedLanguage.
	 */
	public String lang;

	/**
	 * Copy the pending item into the current folder.
	 */
	private void copySelected() {
    	
		// The copy is created in the current entry through createItem, named with a localized
		// prefix before the source name. Each source field is then stored again through
		// saveFieldValue, which encrypts the value, assigns a new field id and places it after the
		// current highest weight. editingField must be null here; otherwise saveFieldValue would
		// overwrite that field instead of inserting new ones.
		WalletItem pair = this.createItem(WalletStore.resources.getString(R.string.nsw_copy_of) + " " + this.pendingItem.name);
        
        /* copy icon */
        this.setItemIcon(pair.id, this.pendingItem.icon);
    	
        /* copy fields */
    	ArrayList fields = this.getFields(this.pendingItem.id);
        Iterator i = fields.iterator(); 
        while(i.hasNext()) {
        	final CsvRecord field = (CsvRecord)i.next();
        	this.saveFieldValue(field.typeCode, field.value, pair.id);
        }
	}
	
	/**
	 * Remove last segment from current path
	 */
	private void removeLastPathSegment() {
		
		// Example: with path "/A/B/" and current entry B, length 5 minus name length 1 minus 1
		// gives 3, leaving "/A/". The path must really end with this entry's name plus "/", or
		// another part of the path is cut.
		this.currentPath = this.currentPath.substring(0, (this.currentPath.length() - this.currentFolder.name.length()) - 1);
	}

	/**
	 * Return master password hash.
	 * 
	 * @return master password hash value.
	 */
	private String getPasswordHash() {
		
		// The hash is built once, on demand, from the password and the re-encryption count, then
		// kept until close clears it or changePassword replaces it. While no password is set, it
		// stays empty.
		final int count = this.getReencryptionCount();
		
		if(this.passwordHash == null || this.passwordHash.equals("")) {
			if(this.password != null && !this.password.equals("")) {
				this.passwordHash = CryptoUtils.md5Repeated(this.password, count);
			}
		}
		return this.passwordHash;
	}
	
	@SuppressWarnings("deprecation")
	private void loadExpiredItems() {
		
		// Fills expiredList with every item that owns a live EXPD field. Each one gets parentId
		// __EXPD__ and daysToExpiry, so the expiring virtual folder can list it and goUp can
		// return to that folder.
		Cursor cursor = null;

		try {
			/* get item/date pairs */
			cursor = WalletStore.database.rawQuery("SELECT item_id,value FROM nswallet_fields WHERE type='EXPD' AND deleted='0'", null );
			this.expiredList = new ArrayList(cursor.getCount());
			cursor.moveToNext();
			while(!cursor.isAfterLast()) {
				/* decrypt date */
				final String dateStr = this.decryptText(cursor.getBlob(cursor.getColumnIndex("value")));
				/* get owner item */
				final WalletItem temp = this.getItemById(cursor.getString(cursor.getColumnIndex("item_id")));
				/* convert to date */
				final Date expiredDate = new Date(Integer.valueOf(dateStr.substring(0, 4)) - 1900, Integer.valueOf(dateStr.substring(4, 6)), Integer.valueOf(dateStr.substring(6, 8)));
				/* compute days until expiration */
			    final long diff = expiredDate.getTime() - (new Date()).getTime();
				// Whole days between the stored date and now, truncated toward zero, so past dates
				// give zero or negative values. Example: a date 36 hours ahead gives a diff of
				// 129600000 ms, which divides down to 1 day.
				final long days = diff/1000/60/60/24;
				long option;
				// Preference expired_list "0" lists every dated item. Any other value N keeps only
				// items with fewer than N days left, including those already past. The preference
				// is read again for every row.
				if((option = (long)Long.valueOf(AppInstance.getDefaultPreferences().getString("expired_list", "0"))) == 0) {
	            	/* list all items with a date */
					temp.parentId = "__EXPD__";
					/* set days remaining */
					temp.daysToExpiry = days;
					this.expiredList.add(temp);
				}
				else {
					if(days < option) {
						/* list items nearing expiration */
						temp.parentId = "__EXPD__";
						/* set days remaining */
						temp.daysToExpiry = days;
			    		this.expiredList.add(temp);
					}
				}
				cursor.moveToNext();
			}
		}
		catch (Exception e) {
		    // Any failure ends the scan but keeps the items gathered so far, for example a value
		    // that cannot be decrypted, a date string shorter than eight characters or an owner
		    // row that no longer exists.
		    Log.e("nswallet", "NSWalletMain.getExpiredList: " + e.getMessage());
		}
		finally {
	        if(cursor != null && !cursor.isClosed()) {
	        	cursor.close();
	        }
		}
	}

	private WalletItem createMostViewedFolder() {
		
		// The id __MOST__ is what listAll, goUp and reloadCurrentEntry test for. Parent __ROOT__
		// lets goUp return from the virtual folder to the top level.
		this.mostFolder = new WalletItem();
		this.mostFolder.id = "__MOST__";
		this.mostFolder.isFolder = true;
		this.mostFolder.name = AppInstance.getAppContext().getString(R.string.nsw_mostly_viewed);
		this.mostFolder.icon = "foldermost";
		this.mostFolder.parentId = "__ROOT__";

		return this.mostFolder;
	}
	
	private WalletItem createRecentFolder() {
		
		this.recentFolder = new WalletItem();
		// The id __RCNT__ makes listAll read the most recent entries from usageTracker instead of
		// querying items.
		this.recentFolder.id = "__RCNT__";
		this.recentFolder.isFolder = true;
		this.recentFolder.name = AppInstance.getAppContext().getString(R.string.nsw_recently_viewed);
		this.recentFolder.icon = "folderrecent";
		this.recentFolder.parentId = "__ROOT__";

		return this.recentFolder;
	}
	
	private WalletItem createExpiringFolder() {
		
		this.expiredFolder = new WalletItem();
		// The id __EXPD__ makes listAll return expiredList, which loadExpiredItems fills while the
		// root is listed.
		this.expiredFolder.id = "__EXPD__";
		this.expiredFolder.isFolder = true;
		this.expiredFolder.name = AppInstance.getAppContext().getString(R.string.nsw_expiring);
		this.expiredFolder.icon = "folderexpiring";
		this.expiredFolder.parentId = "__ROOT__";

		return this.expiredFolder;
	}
	
	private WalletItem createSearchFolder() {
		
		this.searchFolder = new WalletItem();
		// The id __SRCH__ makes listAll rebuild its contents from the searches stored in
		// usageTracker.
		this.searchFolder.id = "__SRCH__";
		this.searchFolder.isFolder = true;
		this.searchFolder.name = AppInstance.getAppContext().getString(R.string.nsw_search_results);
		this.searchFolder.icon = "foldersearch";
		this.searchFolder.parentId = "__ROOT__";

		return this.searchFolder;
	}
	
	private void reorderFields() {
		
		Cursor cursor = null;
    	// Renumbers the live fields of the current entry as 100, 200, 300 and so on, in their
    	// present order, closing the gap a deletion leaves. Example: weights 100, 300 and 400
    	// become 100, 200 and 300. It reads currentFolder, so it only serves the open item, and
    	// deleteField calls it inside its own transaction.
    	final String sql = "SELECT item_id, field_id, sort_weight FROM nswallet_fields WHERE item_id=? AND deleted='0' ORDER BY sort_weight;";
		final ContentValues values = new ContentValues();
    	String keyId;
    	int weight;
		try {
        	weight = 100;
			cursor = WalletStore.database.rawQuery(sql, new String[] { this.currentFolder.id });
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
        		keyId = cursor.getString(cursor.getColumnIndex("field_id"));
    			/* update weight */
    			values.clear();
    			values.put("sort_weight", weight);
    			WalletStore.database.update("nswallet_fields", values, "item_id=? and field_id=?", new String[]{ this.currentFolder.id, keyId });
    			cursor.moveToNext();
    			weight += 100;
            }
	    }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.reorderFields: " + e.getMessage());
        }
        if(cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
	}
	
	private void loadDatabaseId() {

		Cursor cursor = null;
        // If the properties table holds several rows, the last one read wins. With no rows,
        // databaseId keeps its previous value.
        final String sql = "SELECT database_id FROM nswallet_properties ;";
        try {
            cursor = WalletStore.database.rawQuery(sql, null);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
            	this.databaseId = cursor.getString(cursor.getColumnIndex("database_id"));
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            Log.e("nswallet", "NSWalletMain.RetrieveDatabaseID: " + e.getMessage());
        }
        finally {
	        if(cursor != null && !cursor.isClosed()) {
	        	cursor.close();
	        }
        }
	}
	
	/*
	 * utilities
	 */
	
	/**
     * Return new random field id.
     * 
     * @return random string.
     */
    private static String newFieldId() {
    	
    	String id = "";
    	if(id.compareTo("") == 0) {
    		// Returns four random characters from BackupManager. Only the (item_id, field_id)
    		// primary key guards uniqueness within an item; a clash makes insertOrThrow fail, and
    		// the caller's catch logs it and rolls back.
    		id = BackupManager.randomString(4);
    	}	
    	return id;
    }

    /**
     * Create new random database id.
     * 
     * @return new database id.
     */
    private static String generateDatabaseId() {
       
    	String dbid = "";
    	Random random = new Random();
    	int length = "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm1234567890".length();
    	
    	if(dbid.compareTo("") == 0) {
    		// Appends 32 characters, each picked with java.util.Random from the 62 letters and
    		// digits of the alphabet string. The result fills the CHAR(32) database_id primary key
    		// of nswallet_properties.
    		for(int i = 0; i < 32; i++) {
    			int pos = random.nextInt(length);
    			dbid = dbid + "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm1234567890".substring(pos, pos + 1);
    		}
    	}	
    	return dbid;
    } 
	
	/**
     * Remove all fields from database.
     */
    private static void clearFields() {

    	try {
    	    // Hard delete with no WHERE clause and no transaction. Errors are only printed, so
    	    // clearData and clearDataExceptRoot carry on with the labels.
    	    WalletStore.database.delete("nswallet_fields", null, null);
    	}
   	    catch (Exception e) {
   	    	e.printStackTrace();
   	    }
     }

    /**
     * Remove all custom labels from database.
     */
    private static void clearLabels() {
		
    	try {
		    // Only custom labels (system = 0) are removed; the system labels written by
		    // addSystemLabels stay.
		    WalletStore.database.delete("nswallet_labels", "system = ?", new String[] {"0"});
		}
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	private static CsvRecord parseField(Node node) {
		
		CsvRecord field = new CsvRecord();
		
		try {
			final Element e = (Element)node;
			// Reads one field element as written by writeItemsXml. Attributes are read in order,
			// so if change_timestamp fails to parse, the field keeps fieldId but gets no icon,
			// label, order, type or value. If sort_weight is not a number, only typeCode, value
			// and type stay unset.
			field.fieldId = e.getAttribute("field_id");
			field.date = DateFormats.utcFormat.parse(e.getAttribute("change_timestamp"));
			field.icon = e.getAttribute("icon");
			field.label = e.getAttribute("label");
			field.order = Integer.valueOf(e.getAttribute("sort_weight"));
			field.typeCode = e.getAttribute("type");
			field.value = e.getAttribute("value");
			field.type = e.getAttribute("value_type");
		}
		catch(Exception e2) {
			e2.printStackTrace();
		}
		
		return field;
	}

	/**
     * Return the initialized wallet instance.
     * 
     * @return wallet instance.
     */
	public static WalletService getInstance() throws WalletException {
        
        // Both the stored instance and Resources must be set, so setResources and a successful
        // initialize have to run before any caller reaches the wallet.
        if(WalletStore.instance == null || WalletStore.resources == null)
        	throw new WalletException();
        
        return WalletStore.instance;
    }

	/**
     * Return decrypted string from byte array stored in database.
     * 
     * @param blob byte array.
     * 
     * @return decrypted string.
     */
    private String decryptText(byte[] blob) throws WrongPasswordException {
    	
    	// Decrypts with the current password, re-encryption count and hash. A blob written under
    	// other credentials raises WrongPasswordException, which the callers in this class catch.
    	return CryptoUtils.decryptAes(blob, this.password, this.getReencryptionCount(), this.getPasswordHash());
    }
    
    public static void setResources(final Resources resources) {
    	
    	// Static and independent of initialize. It must come first, because creating a database
    	// and copying items read localized strings through it.
    	WalletStore.resources = resources;
    }
    
    /**
     * Insert imported field into database.
     * 
     * @param field the object that contains data of new field.
     * @param itemId id of the item owning the field.
     */
    private static void insertField(final CsvRecord field, final String itemId){
    
        final ContentValues values = new ContentValues();
        // Encrypts through the stored instance, so that instance must be logged in. The field
        // keeps its imported id, timestamp and sort weight, and unlike saveFieldValue the database
        // update timestamp is not touched.
        final byte[] fValue = WalletStore.instance.encryptText(field.value);

        WalletStore.database.beginTransaction();
        
        try {
			values.put("item_id", itemId);
			values.put("field_id", field.fieldId);
			values.put("type", field.typeCode);
			values.put("value", fValue);
			values.put("change_timestamp", DateFormats.utcFormat.format(field.date));
			values.put("sort_weight", field.order);

			// A duplicate (item_id, field_id) or any other insert failure is logged.
			// endTransaction then rolls back this one field, and the import continues with the
			// next.
			WalletStore.database.insertOrThrow("nswallet_fields", null, values);
		    
		    WalletStore.database.setTransactionSuccessful();
		    BackupManager.markDataChanged();
        }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.updateField: " + e.getMessage());
	    }
	    
		WalletStore.database.endTransaction();
    }

    private void searchItems(final WalletItem item, final String query) {
    	
    	ArrayList items;
    	boolean searchItem;
    	boolean searchField;
    	Iterator i;
    	String displayValue;
    	ArrayList fields;
    	
		// Walks the tree depth first from item over its live children. Folders are only descended
		// into and never matched themselves.
		items = this.getChildren(item.id);
    	i = items.iterator(); 
        while(i.hasNext()){
        	final WalletItem temp = (WalletItem)i.next();
        	if(!temp.isFolder) {
        		searchItem = false;
        		searchField = false;
        		// Matching ignores case on both sides. Example: query "Visa" matches an item named
        		// "my VISA card".
        		if(temp.name.toLowerCase().contains(query.toLowerCase())) {
        			Log.d("OLOLOG search", "item " + temp.name + " contain " + query);
        			WalletStore.usageTracker.addSearch(temp.id, query);
        			searchItem = true;
        		}
            	// The fields are decrypted and compared by their display value, so a field only
            	// matches on text as the user sees it.
            	fields = this.getFields(temp.id);
                final Iterator x = fields.iterator(); 
                while(x.hasNext()) {
                	final CsvRecord field = (CsvRecord)x.next();
                	displayValue = field.getDisplayValue();
                	if(displayValue.toLowerCase().contains(query.toLowerCase())) {
                	    Log.d("OLOLOG search", "fields value of " + temp.name + " contain " + query);
                		searchField = true;
                	}
                	// An item is recorded here only when its name did not match, so each item is
                	// added to usageTracker at most once per search. After the first matching
                	// field the loop stops.
                	if(searchField && !searchItem) {
                		WalletStore.usageTracker.addSearch(temp.id, query);
            			break;
                	}
                }
        	}
        	else {
        		if(temp.isFolder)
    				/* recursive enumeration of directories */
        			searchItems(temp, query);
        	}
        }
    	return;
    }

    private void writeItemsXml(final WalletItem item, final Element parentNode) {
    		   		
    	try {
        	boolean hasFolder = false;
    		/* items list */
    		ArrayList temps = this.getChildren(item.id);
	    	// Writes an item element for every child of item, with a field child for each
	    	// decrypted field, then handles subfolders. Every level goes under the same
	    	// parentNode, so the XML is flat and the hierarchy survives only through the item_id
	    	// and parent_id attributes.
	    	Iterator i = temps.iterator(); 
	        while(i.hasNext()) {
	        	final WalletItem temp = (WalletItem)i.next();
	            /* item node */
	        	Element itemNode = this.xmlDocument.createElement("item");
	        	itemNode.setAttribute("name", temp.name); 
	        	itemNode.setAttribute("item_id", temp.id);
	        	itemNode.setAttribute("parent_id", temp.parentId);
	        	itemNode.setAttribute("folder", temp.isFolder + "");
	        	itemNode.setAttribute("icon", temp.icon + "");
	        	itemNode.setAttribute("create_timestamp", DateFormats.utcFormat.format(temp.created));
	        	itemNode.setAttribute("change_timestamp", DateFormats.utcFormat.format(temp.modified));
	            parentNode.appendChild(itemNode);
	        	// Only non-folder entries get field children. Folders just raise hasFolder for the
	        	// second pass.
	        	if(!temp.isFolder) {
	        		ArrayList entries = this.getFields(temp.id); 
	        	    Iterator f = entries.iterator(); 
	        	    while(f.hasNext()) {
	        	    	final CsvRecord field = (CsvRecord)f.next();
	        		    /* field node */
	    	        	Element fieldNode = this.xmlDocument.createElement("field");
	    	        	fieldNode.setAttribute("field_id", field.fieldId);
	    	        	fieldNode.setAttribute("label", field.label);
	    	        	fieldNode.setAttribute("type", field.typeCode);
	    	        	fieldNode.setAttribute("value_type", field.type);
	    	        	// The value is written as decrypted text. parseField reads it back as is,
	    	        	// and insertField encrypts it again with the importing wallet's password.
	    	        	fieldNode.setAttribute("value", field.value);
	    	        	fieldNode.setAttribute("icon", field.icon);
	    	        	fieldNode.setAttribute("sort_weight", field.order + "");
	    	        	fieldNode.setAttribute("change_timestamp", DateFormats.utcFormat.format(field.date));
	    	        	itemNode.appendChild(fieldNode);
	        	    }
                }
	        	else {
	        		if(temp.isFolder)
	        		    hasFolder = true;
	        	}
	        }
	        // Subfolders are visited only after all siblings at this level are written, so a
	        // folder's contents appear after its whole sibling list in the document.
	        if(hasFolder) {
		    	Iterator x = temps.iterator(); 
		        while(x.hasNext()) {
		        	final WalletItem temp = (WalletItem)x.next();
	        		if(temp.isFolder)
	        			/* recursive enumeration of directories */
	        		    this.writeItemsXml(temp, parentNode);
		        }
	        }
	    }
	    catch (Exception e) {
		    e.printStackTrace();
	    }
	}
	
	/**
     * Creates a new field or updates the edited field. When a password 
     * field is updated, the previous password is written to the old 
     * password field of the item.
     * 
     * @param type field type.
     * @param value field value.
     * @param itemId id of the item owning the field.
     */
    private void saveFieldValue(final String type, final String value, final String itemId){
    
    	/* new entry id */
        final String id = WalletStore.newFieldId();
        // The value is encrypted before the transaction starts, using the stored instance's
        // credentials.
        final byte[] fValue = WalletStore.instance.encryptText(value);
        final ContentValues values = new ContentValues();
		final Date date = new Date();
		int maxWeight = 0;
    	
        WalletStore.database.beginTransaction();
        
        try {
        	// When no field is being edited, a new row is added at the end of the item's order.
        	// Otherwise editingField's row is overwritten. A caller adding a field must first
        	// clear editingField through setEditingField(null).
        	if(this.editingField == null){
				values.put("item_id", itemId);
				values.put("field_id", id);
				values.put("type", type);
				values.put("value", fValue);
				values.put("change_timestamp", DateFormats.utcFormat.format(date));
				/* obtain maximum of weight */
            	String sql = "SELECT MAX(sort_weight) AS max_sort FROM nswallet_fields WHERE item_id=? AND deleted='0' ;";
				Cursor cursor = null;
				// MAX over no rows still returns one row holding NULL, and getInt reads that as 0,
				// so the first field gets weight 100. An item whose highest weight is 300 gets
				// 400.
				cursor = WalletStore.database.rawQuery(sql, new String[] { itemId });
            	if(cursor.moveToFirst()) {
    			    maxWeight = cursor.getInt(0);
    			    if(cursor != null && !cursor.isClosed())
    			        cursor.close();
            	}
        		else {
        			/* if not found then we have no records so we have to start at 0 level */
        			maxWeight = 0;
        			if(cursor != null && !cursor.isClosed())
        	        	cursor.close();
        		}
				/* append new entry */
				maxWeight += 100;
				// Spacing of 100 matches reorderFields and setFieldPosition, which also use
				// multiples of 100.
				values.put("sort_weight", maxWeight);

				WalletStore.database.insertOrThrow("nswallet_fields", null, values);
				this.updateTimestamp(date);
				WalletStore.database.setTransactionSuccessful();
				BackupManager.markDataChanged();
        	}
        	else {
        		byte[] oldPass = null;
        		// The OLDP check looks at the open entry. findPassword returns the stored blob
        		// only when the edited field's label has value type pass, so editing any other
        		// field leaves oldPass null and just updates the value.
        		boolean contains = this.hasOldPasswordField();
        		if(contains) {
        			/* cache old password if exists */
        			oldPass = WalletStore.findPassword(itemId, this.editingField.fieldId);
        		}
				/* save new entry */
    			values.put("value", fValue);
				values.put("change_timestamp", DateFormats.utcFormat.format(date));
				// The old blob was read before this update, so it still holds the previous
				// encrypted password when it is written into the OLDP field below.
				if(WalletStore.database.update("nswallet_fields", values, "item_id=? and field_id=?", new String[]{ itemId, this.editingField.fieldId }) > 0) {
		    		this.updateTimestamp(date);
		    		if(oldPass != null && contains) {
		    			/* write back old password */
		    			values.clear();
		    			values.put("value", oldPass);
						values.put("change_timestamp", DateFormats.utcFormat.format(date));
						// Copies the old encrypted bytes into the item's OLDP field as is. The
						// transaction commits only if that row is updated too; if no row matches,
						// endTransaction also rolls back the new value.
						if(WalletStore.database.update("nswallet_fields", values, "item_id=? and type=?", new String[]{ itemId, "OLDP" }) > 0) {
					    	WalletStore.database.setTransactionSuccessful();
					    	BackupManager.markDataChanged();
						}
		    		}
		    		else {
		    	    	WalletStore.database.setTransactionSuccessful();
		    	    	BackupManager.markDataChanged();
		    		}
				}
        	}	
        }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.updateField: " + e.getMessage());
	    }
			
		WalletStore.database.endTransaction();
    }

    /**
	 * Writes a system label into database.
	 * 
	 * @param type 4 char field type code.
	 * @param label human readable label name.
	 * @param icon icon name of the label.
	 * @param valueType value type of the label.
	 * @param overwrite if true overwrites existing label with same type, otherwise only logs the failure.
	 */
    private void addLabel(final String type, final String label, final String icon, final String valueType, final boolean overwrite){
    	
        // All 18 system labels share one timestamp style. field_type is the primary key, so
        // inserting a code that already exists makes insertOrThrow fail and moves control to the
        // catch.
        final Date date = new Date();
        final ContentValues values = new ContentValues();
        
        WalletStore.database.beginTransaction();
        
        try {
			values.put("field_type", type);
			values.put("label_name", label);
			values.put("icon", icon);
			values.put("value_type", valueType);
			values.put("system", "1");
			values.put("deleted", "0");
			values.put("change_timestamp", DateFormats.utcFormat.format(date));
			
			// On a fresh database this insert succeeds. On an existing one it fails for every code
			// already present, which is the case the overwrite flag decides.
			WalletStore.database.insertOrThrow("nswallet_labels", null, values);
		    
			this.updateTimestamp(date);

		    WalletStore.database.setTransactionSuccessful();
		    BackupManager.markDataChanged();
        }
	    catch (Exception e) {
	    	// With overwrite, the existing row gets the new name, icon and flags but keeps its
	    	// value_type. Without overwrite, the failure is only logged and nothing changes.
	    	if(overwrite) {
	    		try {
				    final Date date1 = new Date();
				    final ContentValues values1 = new ContentValues();

					values1.put("label_name", label);
					values1.put("icon", icon);
					values1.put("system", "1");
					values1.put("deleted", "0");
					values1.put("change_timestamp", DateFormats.utcFormat.format(date1));
					
					// This runs inside the transaction already opened above, so the successful
					// update commits when endTransaction runs.
					WalletStore.database.update("nswallet_labels", values1, "field_type=?", new String[] {type});
					
					this.updateTimestamp(date1);
			    	WalletStore.database.setTransactionSuccessful();
			    	BackupManager.markDataChanged();
	    		}
			    catch (Exception e2) {
				    Log.e("nswallet", "NSWalletMain.addLabel (e2): " + e2.getMessage());
			    }	
	    	}
	    	else { 	
			    Log.e("nswallet", "NSWalletMain.addLabel (e): " + e.getMessage());
	    	}
	    }
				
		WalletStore.database.endTransaction();
    }

    /**
     * Update last modification timestamp of database.
     */
    private void updateTimestamp(final Date date) {

    	final ContentValues values = new ContentValues();
    	
		// Matches the properties row by databaseId, so after that id is changed on disk without
		// reloading it, the update finds no row.
		values.put("update_timestamp", DateFormats.utcFormat.format(date));
		// Callers run this inside their own transaction, so the timestamp commits or rolls back
		// together with the change it records.
		WalletStore.database.update("nswallet_properties", values, "database_id=?", new String[] { this.databaseId });
		// getLastModified returns this cached value and skips the query.
		this.lastChange = date;
    }

    private void writeCustomLabels(final Element parentNode) {
    	
    	// Exports custom labels only (type 1, forced reload). This also replaces labelCache with
    	// that filtered list.
    	final ArrayList labels = this.getLabels(1, true); 
        final Iterator i = labels.iterator(); 
        while(i.hasNext()){
        	final FieldTypeItem item = (FieldTypeItem)i.next();
	        final Element labelNode = this.xmlDocument.createElement("custom_label");
	        labelNode.setAttribute("fieldType", item.fieldCode);
	        labelNode.setAttribute("icon", item.iconName);
	        labelNode.setAttribute("labelName", item.label);
	        // The value type is written here, but parseXmlHasConflicts sets every imported label
	        // to text whatever this attribute holds.
	        labelNode.setAttribute("valueType", item.description);
	        parentNode.appendChild(labelNode);
	    }
    }

	public static boolean initialize(final int storageType) throws DataFileUnavailableException {
		
		// Builds a fresh instance, closes any shared database and tracker, then opens or creates
		// the file chosen by storageType. A new file gets four tables, version 1, a random
		// database id and the system labels. Only after that does the instance become the one
		// getInstance returns, with a new ItemHistoryDb. A missing or unreachable file ends in
		// DataFileUnavailableException; other failures return false.
		boolean result;
        try {
			File file = null;

        	final WalletStore instance = new WalletStore();
        	instance.storageType = storageType;
        	// close works on static state, so this shuts the database and usage tracker left by
        	// any earlier instance before the new one opens its file.
        	instance.close();
        	if(WalletStore.database == null) {
                try {
			    	// Only runs when no database is open. If one is still set after close, the
			    	// file choice and schema steps are skipped and only the language, path and
			    	// tracker are reset.
			    	switch(instance.storageType) {
				        case 1:
						    /* search for nswallet database file on external storage */
			        	    if(instance.customFile != null && instance.customFile.exists() && instance.customFile.canWrite()) {
			        	    	file = instance.customFile;
			        	    }
			        	    else {
			            		// Used when customFile is not set, missing or not writable.
			            		file = BackupManager.getExternalDataFile();
			        	    }
			        	    // Fallback location: a fixed folder under the primary external
			        	    // storage. When a data file is found there, that storage root becomes
			        	    // the current_external_storage preference, and the mounted_storages
			        	    // preference is cleared before BackupManager.getMountedStorages runs.
			        	    if(file == null || !file.exists()) {
			        	    	String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "nswallet";
			        	    	File folder = new File(path);
			        		    File database = new File(folder, "nswallet.dat");
			        		    if(database.exists()) {
			        			    /* set this location as default */
									final SharedPreferences settings = AppInstance.getDefaultPreferences();
									final String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
								    settings.edit().putString("current_external_storage", defaultPath).commit();
								    settings.edit().putString("mounted_storages", null).commit();
								    BackupManager.getMountedStorages();
			        		    	file = database;
			        		    }
			        	    }
				            break;
				        case 2:
						    /* get database file on internal storage */
				        	file = BackupManager.getInternalDataFile();
			        		break;
				        default:
				        	break;
			    	}
				}
		    	catch(Exception e) {
		    		// Any error while choosing the file, such as unavailable external storage, is
		    		// reported the same way as having no file at all.
		    		throw new DataFileUnavailableException();
			    }

		        if(file == null) {
		        	throw new DataFileUnavailableException();
		        }
	            /* load datafile */
		        if(file.exists()) {
					try {
						// Opening errors are only turned into a string and dropped. If database
						// stays null, later statements throw, and the outer catch makes initialize
						// return false.
						WalletStore.database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
					} 
					catch (Exception ex1){
						Log.getStackTraceString(ex1);
					}
					try {
		   				WalletStore.database.getVersion();
					}
					catch (Exception ex3){
						Log.getStackTraceString(ex3);
					}
		            /* nswallet exists and ready to use */
		        	instance.isNewDatabase = false;
		        }
		        else {
		        	/* create nswallet database in directory */
		        	try {
						WalletStore.database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
				    } 
					catch (Exception ex4){
							Log.getStackTraceString(ex4);
					}
					try {
			            /* create database */
			        	WalletStore.database.execSQL("CREATE TABLE IF NOT EXISTS nswallet_properties ( database_id      CHAR(32) PRIMARY KEY  NOT NULL ,   lang             CHAR(2) NOT NULL ,   version          CHAR(10),    email            CHAR(200),   sync_timestamp   DATETIME,    update_timestamp DATETIME)  "); 
			        	WalletStore.database.execSQL("CREATE TABLE IF NOT EXISTS nswallet_labels ( field_type       CHAR(4) PRIMARY KEY  NOT NULL  ,   label_name       VARCHAR(255),        value_type       VARCHAR(10),         icon             CHAR(48),            system           BOOL DEFAULT 0,      change_timestamp DATETIME,            deleted          BOOL DEFAULT 0)    "); 
			        	WalletStore.database.execSQL("CREATE TABLE IF NOT EXISTS nswallet_fields ( item_id          CHAR(8) NOT NULL ,   field_id         CHAR(4) NOT NULL ,   type             CHAR(4),   value            BLOB,   change_timestamp DATETIME,   deleted          BOOL DEFAULT 0,   sort_weight      INTEGER, PRIMARY KEY (item_id,field_id) ) "); 
			        	WalletStore.database.execSQL("CREATE TABLE IF NOT EXISTS nswallet_items ( item_id          CHAR(8) PRIMARY KEY  NOT NULL ,   parent_id        CHAR(8),    name             BLOB,       icon             CHAR(48),   field_id         CHAR(4),    folder           BOOL,       create_timestamp DATETIME,   change_timestamp DATETIME,   deleted          BOOL DEFAULT 0)"); 
		                WalletStore.database.execSQL("CREATE INDEX tree_idx1 ON nswallet_items(parent_id)");
					    
		            	// The version is set and stored in the properties row as "1", matching the
		            	// version written by writeParsedXml.
		            	WalletStore.database.setVersion(1);
						/* set new id of database */
					    instance.databaseId = WalletStore.generateDatabaseId();
						/* save properties to nswallet database */
						final ContentValues values = new ContentValues();
						// The properties row is inserted before addSystemLabels, because addLabel
						// calls updateTimestamp, which updates the row matching this databaseId.
						values.put("database_id", instance.databaseId);
						values.put("version", Integer.toString(1));
			            values.put("lang", BackupManager.getSupportedLanguage());
						WalletStore.database.insertOrThrow("nswallet_properties", null, values);
						// Writes the system labels without overwrite; this needs resources from
						// setResources.
						instance.addSystemLabels(false);
					}
					catch (Exception ex5){
						Log.getStackTraceString(ex5);
					}
					/* nswallet database is new */
		        	instance.isNewDatabase = true;
		        }
	    
				// Runs for both new and existing files, so the table is gone after every
				// successful initialize.
				WalletStore.database.execSQL("DROP TABLE IF EXISTS android_metadata");
	        	/* load id of database */
	    		instance.loadDatabaseId();
        	}
			/* save default language */
            instance.lang = BackupManager.getSupportedLanguage();
            // The path starts at the root, but currentFolder stays unset until login, createRoot
            // or createWallet assigns it.
            instance.currentPath = "/";
            WalletStore.instance = instance;
            /* initialize most recently used lists */
            WalletStore.usageTracker = new ItemHistoryDb();
            result = true;
		}
		catch (DataFileUnavailableException e)
		{
			throw e;
		}
		catch (Exception e) {
    		Log.e("nswallet", "NSWalletMain.Init: " + e.getMessage());
    		result = false;
		}
		return result;
	}

	/**
     * Change master password and number of re-encryption. This 
     * function recrypts each item name in nswallet_items and each 
     * value in nswallet_fields. Recrypting is done in one database 
     * transaction.
     * 
     * @param newPassword new password.
     * @param newCount new number of re-encryption.
     * 
     * @return true in case of success, otherwise returns false.
     */
    private boolean changePassword(final String newPassword, final int newCount){
    
    	boolean success = false;
        Cursor cursor = null;
		Cursor cursor2 = null;
		Cursor fieldCursor = null;
    	byte keyIV[];
    	int count = 0;
    	String id;
    	String fid;
    	final int oldCount = getReencryptionCount();
    	final String oldHash = this.passwordHash;
    	// The new hash is set before any work, because encryptAes below reads this.passwordHash.
    	// The old hash and count are kept so decryption can still use them and so they can be
    	// restored if the change fails.
    	this.passwordHash = CryptoUtils.md5Repeated(newPassword, newCount);
        WalletStore.database.beginTransaction();
        
		Message msgObj = null;
        
        try {
			// A null handler turns all progress reporting off, since every send checks msgObj.
			if(handler != null)
				msgObj = handler.obtainMessage();
	        /* item names and field values to recrypt */
	        cursor = WalletStore.database.rawQuery("SELECT item_id FROM nswallet_items;", null);
	        fieldCursor = WalletStore.database.rawQuery("SELECT item_id, field_id FROM nswallet_fields ;", null);
	        if(handler != null && msgObj != null) {
	        	/* initialize status bar of progress dialog */
	    		msgObj.what = 2;
	    		// The total sent with code 2 is item rows plus field rows, counting soft-deleted
	    		// ones, because neither query filters deleted.
	    		msgObj.arg1 = (cursor.getCount() + fieldCursor.getCount());
	    		handler.sendMessage(msgObj);
	        }
            cursor.moveToNext();
	        while (!cursor.isAfterLast()) {
    			id = cursor.getString(cursor.getColumnIndex("item_id"));
	    		final String sql = "SELECT * FROM nswallet_items WHERE item_id=? ;";
				cursor2 = WalletStore.database.rawQuery(sql, new String[] { id });
	            cursor2.moveToNext();
	            // Every item row is decrypted with the old credentials and encrypted with the new
	            // ones. This includes soft-deleted rows and the root, whose name is what login
	            // decrypts to check a password.
	            if(!cursor2.isAfterLast()) {
	            	/* recrypt item name */
		    		keyIV = CryptoUtils.encryptAes(CryptoUtils.decryptAes(cursor2.getBlob(cursor2.getColumnIndex("name")), this.password, oldCount, oldHash), newPassword, newCount, this.passwordHash);
	            	ContentValues values = new ContentValues();
            		values.put("name", keyIV);
            		WalletStore.database.update("nswallet_items", values, "item_id=?", new String[]{ id });
	            }
	            if(cursor2 != null && !cursor2.isClosed()) {
	            	cursor2.close();
	            }	
	        	cursor.moveToNext();
				count++;
				if(handler != null && msgObj != null) {
					msgObj = handler.obtainMessage(); 
					msgObj.what = 0;
					msgObj.arg1 = count;
					handler.sendMessage(msgObj);
				}
            }
	        if(cursor != null && !cursor.isClosed()) {
	        	cursor.close();
	        }	
            fieldCursor.moveToNext();
	        while(!fieldCursor.isAfterLast()){
    			id = fieldCursor.getString(fieldCursor.getColumnIndex("item_id"));
    			fid = fieldCursor.getString(fieldCursor.getColumnIndex("field_id"));
	    		final String sql = "SELECT * FROM nswallet_fields WHERE item_id=? AND field_id=? ;";
				cursor2 = WalletStore.database.rawQuery(sql, new String[] { id, fid });
	            cursor2.moveToNext();
	            // Field values are recrypted the same way, one row lookup per (item_id, field_id)
	            // pair read from fieldCursor.
	            if(!cursor2.isAfterLast()) {
	    			/* recrypt field value */
		    		keyIV = CryptoUtils.encryptAes(CryptoUtils.decryptAes(cursor2.getBlob(cursor2.getColumnIndex("value")), this.password, oldCount, oldHash), newPassword, newCount, this.passwordHash);
	            	ContentValues values = new ContentValues();
            		values.put("value", keyIV);
            		WalletStore.database.update("nswallet_fields", values, "item_id=? and field_id=?", new String[]{ id, fid });
	            }
	            if(cursor2 != null && !cursor2.isClosed()) {
	            	cursor2.close();
	            }	
	            fieldCursor.moveToNext();
				count++;
				if(handler != null && msgObj != null) {
					msgObj = handler.obtainMessage(); 
					msgObj.what = 0;
					msgObj.arg1 = count;
					handler.sendMessage(msgObj);
				}
            }
	        final ContentValues values = new ContentValues();
			// The new count goes into the email column, which getReencryptionCount reads back.
			values.put("email", "" + newCount);
			WalletStore.database.update("nswallet_properties", values, "database_id=?", new String[] { this.databaseId });
            // Password and count are switched before login, since login reads the count to build
            // its hash.
            this.reencryptionCount = newCount;
            this.password = newPassword;
            if(fieldCursor != null && !fieldCursor.isClosed()) {
	        	fieldCursor.close();
	        }	
           	// login decrypts the root name with the new password inside the still-open
           	// transaction, so success shows the recrypted root is readable before anything
           	// commits. login also clears the current path state by resetting currentFolder to the
           	// root.
           	if(this.login(newPassword)){
                /* notify changes */
				this.updateTimestamp(new Date());
            	WalletStore.database.setTransactionSuccessful();
            	BackupManager.markDataChanged();
            	if(handler != null && msgObj != null) {
        			msgObj = handler.obtainMessage();
        			msgObj.what = 1;
            		handler.sendMessage(msgObj);
                }
            	success = true;
            }
         	else {
				if(handler != null && msgObj != null) {
        			msgObj = handler.obtainMessage();
        			msgObj.what = 3;
            		handler.sendMessage(msgObj);
                }
          	}
        }
		catch (WrongPasswordException e) {

			// A wrong old password surfaces here from decryptAes. Nothing is marked successful, so
			// endTransaction rolls everything back and the handler gets code 3.
			if(handler != null && msgObj != null) {
    			msgObj = handler.obtainMessage();
    			msgObj.what = 3;
        		handler.sendMessage(msgObj);
            }
		}
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.changePassword: " + e.getMessage());
	    }
            
        WalletStore.database.endTransaction();
        // password is not part of this restore. After a failed login check it holds the empty
        // value that login set.
        if(!success) {
        	/* rolled back: the old key and count stay in force */
        	this.passwordHash = oldHash;
        	this.reencryptionCount = oldCount;
        }
        
        return success;
    }
    
    /**
	 * Build CSV rows: an item name row followed by field type/value rows. 
	 */
	private List buildCsvRows() {
		
	    // Each item adds a one-cell row with its name, then a two-cell row per field holding
	    // getFieldType and getNextMonthValue. parseCsv reads this shape back: one-cell rows start
	    // items and two-cell rows add fields.
	    final List data = new ArrayList();
	    Iterator fi;
		WalletItem folder;

		fi = this.itemsList.iterator();
	    while(fi.hasNext()) {
	    	folder = (WalletItem)fi.next();
	    	// Folder paths are not written, so a CSV export loses the tree and parseCsv places
	    	// everything in one level.
	    	String entity[] = {folder.name};
	        data.add(entity);
	    	final Iterator mi = folder.fields.iterator();
	        while(mi.hasNext()) {
	        	final CsvRecord field = (CsvRecord)mi.next();
		    	entity = new String[] {field.getFieldType(), field.getNextMonthValue()};
		        data.add(entity);
	        }
	    }
		
	   return data;
	}

	/**
	 * Load all non-folder items with their fields for CSV export.
	 */
	private boolean loadItemsList() {
		
		Cursor cursor = null;
		WalletItem folder = null;
		ArrayList entries = null;

		this.itemsList = new ArrayList();
        try {
        	// Selects every live non-folder item except the root, across all folders, each with
        	// its decrypted fields attached.
        	final String sql = "SELECT item_id FROM nswallet_items WHERE deleted='0' AND folder='0' AND item_id != '__ROOT__';";
            cursor = WalletStore.database.rawQuery(sql, null);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
        		final String itemId = cursor.getString(cursor.getColumnIndex("item_id"));
        		folder = this.getItemById(itemId);
        		entries = this.getFields(itemId);
        		folder.fields = entries;
        		this.itemsList.add(folder);
                cursor.moveToNext();
            }
        }
        catch(Exception e) {
        	// On error itemsList becomes null and false is returned. With no matching items it
        	// returns false too, and exportCsv then writes nothing.
        	Log.e("nswallet", "NSWalletMain.getItemsList: " + e.getMessage());
        	this.itemsList.clear();
        	this.itemsList = null;
        	return false;
        }
        finally {
	        if(cursor != null && !cursor.isClosed()) {
	        	cursor.close();
	        }
        }
        if(this.itemsList.size() > 0)
        	return true;
        else
        	return false;
	}

	private static ArrayList collectIds() {
			
        Cursor cursor = null;
        ArrayList ids = new ArrayList();
		
		try {
			// Collects live item ids and then live label codes into one list. parseXmlHasConflicts
			// checks imported item ids against all of it, so an id equal to a label code also
			// counts as a conflict.
			String sql = "SELECT item_id FROM nswallet_items WHERE deleted='0';";
	        cursor = WalletStore.database.rawQuery(sql, null);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
            	ids.add(cursor.getString(cursor.getColumnIndex("item_id")));
                cursor.moveToNext();
            }
			sql = "SELECT field_type FROM nswallet_labels WHERE deleted='0';";
	        cursor = WalletStore.database.rawQuery(sql, null);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
            	ids.add(cursor.getString(cursor.getColumnIndex("field_type")));
                cursor.moveToNext();
            }
		}
		catch(Exception e) {
			Log.e("nswallet", "NSWalletMain.getItemsList: " + e.getMessage());
		}
		
		if(cursor != null && !cursor.isClosed())
			cursor.close();

		return ids;
	}

	/**
     * Returns application resources.
     * 
     * @return resources; throws WalletException if the wallet is not initialized.
     */
	public static Resources getResources() throws WalletException {
        
        // Uses the same guard as getInstance, so Resources are only handed out after initialize
        // has finished.
        if(WalletStore.instance == null || WalletStore.resources == null)
        	throw new WalletException();
        
        return WalletStore.resources;
    }

	private static WalletItem parseItem(Node node) {
		
		WalletItem item = new WalletItem();
		final Element e = (Element)node;
		
		try {
			// Reads one item element written by writeItemsXml. The folder flag goes through
			// Boolean.valueOf, so anything other than "true", ignoring case, becomes a plain item.
			item.name = e.getAttribute("name");
			item.id = e.getAttribute("item_id");
			item.parentId = e.getAttribute("parent_id");
			// A bad change_timestamp stops parsing here, leaving icon and created unset. A bad
			// create_timestamp only leaves created unset.
			item.isFolder = Boolean.valueOf(e.getAttribute("folder"));
			item.modified = DateFormats.utcFormat.parse(e.getAttribute("change_timestamp"));
			item.icon = e.getAttribute("icon");
			item.created = DateFormats.utcFormat.parse(e.getAttribute("create_timestamp"));
		} 
		catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		return item;
	}

	/**
	 * Give the field a new id when imported ids conflict with existing ones.
	 */
	private CsvRecord regenerateFieldId(final CsvRecord field) {

		// Only has an effect after parseXmlHasConflicts set hasConflicts. The field is changed in
		// place, and the same object is returned.
		if(this.hasConflicts) {
			field.fieldId = BackupManager.randomString(4);
		}

	    	return field;
	}

	/**
	 * Resolve the field type of an imported CSV field from its name, 
	 * creating a custom label when no known type matches.
	 */
	private CsvRecord classifyCsvField(final CsvRecord field) {
		
		// Resolves an imported CSV column name to a field type. getTypeCode returns the sentinel
		// __WRONG_CSV_TYPE__ while fieldType matches no known type. The name is tried as written,
		// then without surrounding quotes, then lower-cased with keyword matching; if all fail, it
		// becomes a custom label.
		String recognizedType;
		String[] joinedNames;
		String[] words;
		
		if(!field.getTypeCode().equals("__WRONG_CSV_TYPE__")) {
			field.typeCode = field.getTypeCode();
			return field;
		}
		
		// Removes one pair of surrounding double quotes after trimming, the same rule trimQuotes
		// applies.
		String fieldName = field.fieldType.trim();
		if(fieldName.length() > 1 && fieldName.charAt(0) == '"' && fieldName.charAt(fieldName.length() - 1) == '"') {
			fieldName = fieldName.substring(1, fieldName.length() - 1);
		}
		field.fieldType = fieldName;
		if(!field.getTypeCode().equals("__WRONG_CSV_TYPE__")) {
			field.typeCode = field.getTypeCode();
			return field;
		}
		
		// From here fieldType holds the lower-cased name, but fieldName keeps the original case
		// for the custom label created below.
		final String lowerName = field.fieldType = fieldName.toLowerCase();
		if(field.getTypeCode().equals("__WRONG_CSV_TYPE__")) {
			final String[][] keyword = {
						{ "email", "mail", "e-mail" }, 
						{ "user", "usr" }, 
						{ "phone", "fone", "telefon", "mobile" }, 
						{ "address", "adres", "addres" }, 
						{ "password", "pas" }, 
						{ "pin code", "pin", "code" }, 
						{ "account", "acount" }, 
						{ "serial number", "serial", "number", "nummer" }, 
						{ "secret", "cecret" }, 
						{ "answer", "anser" }, 
						{ "question", "qestion" },	
			};
			joinedNames = new String[] {
					"expireddate",
					"pincode",
					"oldpassword",
					"serialnumber",
					"secretquestion",
					"secretanswer",	
			};
			// Splits on runs of whitespace. A single word is first compared exactly with the
			// joined forms; for example "pincode" becomes "pin code" and "secretanswer" becomes
			// "secret answer".
			words = lowerName.split("\\s+");
			recognizedType = null;
			if(words.length == 1) {
		    	for(int i = 0; i < joinedNames.length; i++) {
		    		if(words[0].equals(joinedNames[i])) {
		    			switch(i) {
		    				case 0:
		    					/* exact match for expire date */
		    					recognizedType = "expired date";
		    					break;
		    				case 1:
		    					/* exact match for pin code */
		    					recognizedType = "pin code";
		    					break;
		    				case 2:
		    					/* exact match for old password */
		    					recognizedType = "old password";
		    					break;
		    				case 3:
		    					/* exact match for serial number */
		    					recognizedType = "serial number";
		    					break;
		    				case 4:
		    					/* exact match for secret question */
		    					recognizedType = "secret question";
		    					break;
		    				case 5:
		    					/* exact match for secret answer */
		    					recognizedType = "secret answer";
		    					break;
		    			}
		    			break;
		    		}
		    	}
	    		// Then a single word is matched by substring in either direction against the
	    		// alternate spellings (index 1 onward) of each group. Example: "e-mail" contains
	    		// "mail", so it becomes "email".
	    		if(recognizedType == null) {
		    		recognized: for(int i = 0; i < keyword.length; i++) {
		    			for(int j = 1; j < keyword[i].length; j++) {
		    				if(words[0].contains(keyword[i][j]) || keyword[i][j].contains(words[0])) {
		    					/* take the canonical name */
		    					recognizedType = keyword[i][0];
		    					break recognized;
		    				}
		    			}
		    		}
	    		}
			}
			// Still unmatched names are tested word by word against every spelling, canonical ones
			// included, and the first hit in word order wins. Example: "Bank PIN" becomes "bank
			// pin"; "bank" matches no group, "pin" is contained in "pin code", so the result is
			// "pin code".
			if(recognizedType == null) {
				identify: for(int index = 0; index < words.length; index++) {
		    		for(int i = 0; i < keyword.length; i++) {
		    			for(int j = 0; j < keyword[i].length; j++) {
		    				if(words[index].contains(keyword[i][j]) || keyword[i][j].contains(words[index])) {
		    					/* take the canonical name */
		    					recognizedType = keyword[i][0];
		    					break identify;
		    				}
		    			}
		    		}
				}
			}
			// The canonical name is looked up through getTypeCode. If that still gives the
			// sentinel, the field falls through to the custom label path.
			if(recognizedType != null) {
				field.fieldType = recognizedType;
				if(!field.getTypeCode().equals("__WRONG_CSV_TYPE__")) {
					field.typeCode = field.getTypeCode();
					return field;
				}
			}
			
			// customLabels holds one entry per distinct unknown name per parse. writeRecords later
			// creates or reuses a label for each entry and retypes fields whose typeCode equals
			// its name.
			if(this.customLabels == null) {
				this.customLabels = new ArrayList();
			}
			FieldTypeItem temp = null;
			Iterator i = this.customLabels.iterator(); 
	        while(i.hasNext()){
	        	final FieldTypeItem item = (FieldTypeItem)i.next();
	        	if(fieldName.equals(item.label)) {
	        		temp = item;
	        	}
	        }
	        // The first field with a new name adds a text label. Later fields with the same name
	        // reuse it, and in both cases typeCode ends up as that name.
	        if(temp == null) {
	    		FieldTypeItem item = new FieldTypeItem();
	    		item.label = fieldName;
	    		item.description = "text";
	    		field.fieldType = fieldName;
	    		field.typeCode = fieldName;
	    		this.customLabels.add(item);
	    	}
	        else {
	    		field.typeCode = temp.label;
	        }
		}
	    else {
			field.typeCode = field.getTypeCode();
		}
	    
    	return field;
	}

	/**
	 * Split a multi-line field value into indented text lines.
	 */
	private static ArrayList formatMultiline(final CsvRecord field) {
		
		int s;
		int f;
		// Lays out a multi-line value for the text export. The first line gets six spaces and
		// "label: "; each later line is padded by indent so it lines up under the value.
		final String separator = System.getProperty("line.separator");
		
		ArrayList record = new ArrayList();
		try {
			// Example with "\n" as separator: value "a\nb\nc" and label "PIN" give "      PIN: a",
			// then "b" and "c" each after six spaces plus the five of indent("PIN").
			s = field.value.indexOf(separator);
			record.add("      " + field.label + ": " + field.value.substring(0, s));
			// After the first break, only '\n' characters are searched for. s always points at the
			// last break, so each line is the text between two breaks.
			for(int i = s + 1; i < field.value.length(); i++) {
	    	    final char currentChar = field.value.charAt(i);
		    	if(currentChar == '\n') {
		    		f = i;
					record.add("      " + indent(field.label) + field.value.substring(s + 1, f));
					s = f;
		    	}
			}
			// The text after the last break is added as the final line, even when it is empty.
			record.add("      " + indent(field.label) + field.value.substring(s + 1));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		 
		return record;
	}

	/**
	 * Return value of the password stored in the field with 
	 * corresponding item id and field id. 
	 * 
	 * @param itemId id of the item where the password is located.
	 * @param fieldId id of the password field.
	 * 
	 * @return byte array with encrypted password.
	 */
	private static byte[] findPassword(final String itemId, final String fieldId) {
	
		Cursor cursor = null;
		byte blob[] = null;
		// The join keeps a row only when the field is live and its label is live with value type
		// pass, so any other field returns null.
		final String sql = "SELECT nswallet_fields.value, nswallet_labels.value_type " + 
										"FROM nswallet_labels " +  
										"JOIN nswallet_fields " +
										"ON nswallet_labels.field_type=nswallet_fields.type " + 
										"WHERE nswallet_fields.field_id=? " +    
										"  AND nswallet_fields.item_id=? " +   
										"  AND nswallet_labels.value_type='pass' " +  
										"  AND nswallet_fields.deleted='0' " +   
										"  AND nswallet_labels.deleted='0' ";
		
        try {
            cursor = WalletStore.database.rawQuery(sql, new String[] { fieldId, itemId });
            cursor.moveToNext();
            if (!cursor.isAfterLast()) {
            	blob = cursor.getBlob(0);
            }
        }
        catch(Exception e) {
        	Log.e("nswallet", "NSWalletMain.isFieldPassword: " + e.getMessage());
        }
        if(cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
		// Returns the stored encrypted bytes as they are, never decrypted; saveFieldValue writes
		// them unchanged into the OLDP field.
		return blob;
	}
	
	/**
	 * Both clipboard slots are cleared first, so an item and a field are never pending at the same
	 * time.
	 */
	private void setPending(final WalletItem item) {
		
		this.clearClipboard();
		this.pendingItem = item;
	}

	private static void appendLine(final String string, final String filePath) {
		
	    try {
	        // Opens the file in append mode for each line, so text export output grows until
	        // clearTxtExport empties it. Any I/O failure becomes a RuntimeException.
	        final FileWriter fileWriter = new FileWriter(filePath, true);
	        final BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
	        final PrintWriter printWriter = new PrintWriter(bufferedWriter, true);
			printWriter.println(string);
	        printWriter.close();
	    } catch (Exception e) {
	        throw new RuntimeException("Could not write in file", e);
	    }
	}

	private static void insertItem(final WalletItem item) {
        
        try {	    
            WalletStore.database.beginTransaction();
            try {
				// The name is encrypted through the stored instance. The item keeps its imported
				// id, parent, icon and timestamps, and the database update timestamp is not
				// touched.
				final byte[] blob = instance.encryptText(item.name);
				final int isFolder = (item.isFolder) ? 1 : 0;

    			final ContentValues values = new ContentValues();
				values.put("item_id", item.id);
				values.put("name", blob);
				values.put("folder", Integer.valueOf(isFolder));
				values.put("icon",item.icon);
				values.put("parent_id", item.parentId);
				values.put("create_timestamp", DateFormats.utcFormat.format(item.created));
				values.put("change_timestamp", DateFormats.utcFormat.format(item.modified));
				WalletStore.database.insertOrThrow("nswallet_items", null, values);
			    
			    WalletStore.database.setTransactionSuccessful();
			    BackupManager.markDataChanged();
            }
            catch (Exception e) {
                // A duplicate item id or other failure is logged and rolled back, but the caller
                // still goes on to insert that item's fields.
                Log.e("nswallet", "NSWalletMain.createItem: " + e.getMessage());
            }
            WalletStore.database.endTransaction();
        }
        catch (Exception e) {
            Log.e("nswallet", "NSWalletMain.createIt(db.endTransaction()): " + e.getMessage());
        }
    }

	private String buildPath(final WalletItem item) {
	
		WalletItem temp;
		StringBuilder pathStr = new StringBuilder();
		// Builds the bracketed header for an item in the text export by following parent links up
		// to the root. Example: item B in folder A under the root gives "[A/B]"; an item directly
		// under the root gives "[B]".
		if(item.parentId.equals("__ROOT__")) {
			pathStr.append("[" + item.name + "]");
		}
		else {
			try {
				temp = this.getItemById(item.parentId);
				pathStr.append(temp.name + "/" + item.name);
				
				// Each step up puts the ancestor's name at the front, so the finished string reads
				// from the top level down.
				while(!temp.parentId.equals("__ROOT__")) {
    				temp = this.getItemById(temp.parentId);
   					pathStr.insert(0, temp.name + "/");
				}
			}
	   		catch(Exception e) {
		   		e.printStackTrace();
	    	}
			pathStr = new StringBuilder("[" + pathStr.toString() + "]");
		}

		return pathStr.toString();
	} 

	private WalletItem getItemById(final String itemId){
        
       	WalletItem folder = null;
	    Cursor cursor = null;
	    Date lDate;
	    int digit = 1;
	    
        // The row is read whatever its deleted flag is; when no row has the id, the result is
        // null.
        final String sql = "SELECT * FROM nswallet_items WHERE item_id=? ;";
		try {
            cursor = WalletStore.database.rawQuery(sql, new String[] { itemId });
            cursor.moveToNext();
            if(!cursor.isAfterLast()) {
        		folder = new WalletItem();
        		folder.id = itemId;
    			final byte[] blob = cursor.getBlob(cursor.getColumnIndex("name"));
    			// Any nonzero folder value counts as a folder.
    			digit = cursor.getInt(cursor.getColumnIndex("folder"));
    			if(digit == 0)
    				folder.isFolder = false;
    			else
    				folder.isFolder = true;
    			folder.name = this.decryptText(blob);
    			folder.icon = cursor.getString(cursor.getColumnIndex("icon"));
				if(folder.icon == null) {
					folder.icon = "";
				}
    			// modified is the newest change among the item's live fields when there is one;
    			// otherwise it is the item's own change_timestamp.
    			folder.created = DateFormats.utcFormat.parse(cursor.getString(cursor.getColumnIndex("create_timestamp")));
    			if((lDate = WalletStore.getLastChange(itemId)) == null)
        			folder.modified = DateFormats.utcFormat.parse(cursor.getString(cursor.getColumnIndex("change_timestamp")));
    			else
    				folder.modified = lDate;
    			folder.parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
            }
		}
		catch (Exception e) {
			Log.e("nswallet", "NSWalletMain.getItemByID: " + e.getMessage());
		    Log.getStackTraceString(e);
		}
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
        }
	    /* return item structure */
		return folder;
	}

	private static Date getLastChange(final String itemId) {
    	
    	// Returns null for the root, for an item with no live fields (MAX then yields NULL) and on
    	// query or parse errors.
    	final String sql = "SELECT MAX(change_timestamp) FROM nswallet_fields WHERE item_id=? AND deleted='0' ";
		Date timestamp = null;

        if(itemId.compareTo("__ROOT__") != 0) {
			Cursor cursor = null;
	        try {
	            cursor = WalletStore.database.rawQuery(sql, new String[] { itemId });
	            cursor.moveToNext();
	            if (!cursor.isAfterLast()) {
	            	// A NULL from MAX means no live fields, so the caller falls back to the item
	            	// row's own timestamp.
	            	if(cursor.isNull(0))
	            		return timestamp;
	    			timestamp = DateFormats.utcFormat.parse(cursor.getString(0));
	            }
	        }
	        catch (Exception e) {
			    Log.e("nswallet", "NSWalletMain.getItemLastChange: " + e.getMessage());
	        }
	        finally {
		        if(cursor != null && !cursor.isClosed()) {
		        	cursor.close();
		        }
	        }
        }
        return timestamp;
    }

	private static boolean hasOldPassword(final String itemId) {
		
		boolean exists = false;
		Cursor cursor = null;
		// Looks for any live OLDP field in the item; the first row found is enough.
		final String sql = "SELECT type FROM nswallet_fields  WHERE type='OLDP' AND  item_id=? AND  deleted='0' LIMIT 1;";

		try {
			cursor = WalletStore.database.rawQuery(sql, new String[] { itemId });
            cursor.moveToNext();
            if (!cursor.isAfterLast()) {
            	exists = true;
            }
        }
        catch (Exception e) {
            Log.e("nswallet", "NSWalletMain.checkIfOldPassExists: " + e.getMessage());
        }
        if(cursor != null && !cursor.isClosed()) {
	        cursor.close();
        }
		return exists;
	}
	
	private static String trimQuotes(final String fieldType) {
		
		String field = fieldType.trim();
		// Example: ' "Bank" ' is trimmed to '"Bank"' and then to 'Bank'. A lone quote is left as
		// it is, since the length must be more than 1.
		if(field.length() > 1 && field.charAt(0) == '"' && field.charAt(field.length() - 1) == '"') {
			field = field.substring(1, field.length() - 1);
		}

		return field;
	}
	
	/**
	 * Creates new item object for CSV import. It generates unique item id 
	 * and fills in data for new item.
	 * 
	 * @param cell item name.
	 */
	private WalletItem createCsvItem(final String cell) {
		
		final WalletItem newItem = new WalletItem();
		final Date date = new Date();
		
		// A fresh random 8-character id, taken without checking existing ids. The item starts with
		// no fields, the document icon and the current time.
		newItem.id = BackupManager.randomString(8);
		newItem.locked = false;
		newItem.created = date;
		newItem.modified = date;
		newItem.name = WalletStore.trimQuotes(cell);
		newItem.isFolder = false;
		newItem.icon = "document";
		newItem.fields = new ArrayList();
		// The parent is chosen when parsing, but writeRecords sets parentId again from importRoot
		// before inserting.
		if(this.importRoot != null)
				newItem.parentId = this.importRoot.id;
		else
				newItem.parentId = "__ROOT__";
		return newItem;			
	}
			
	private static String indent(final String str) {
		
		// Returns as many spaces as the label's length plus two, the width of "label: ". Example:
		// "PIN" gives five spaces.
		return String.format("%" + (str.length() + 2) + "s", " ");
	} 

	private ArrayList getChildren(final String itemId) {
		
        Cursor cursor = null;
		ArrayList itemsList = new ArrayList();
		
        try {
        	// Returns the live direct children, each resolved through getItemById and sorted by
        	// WalletItem's natural order. On error, the entries read so far are returned.
        	String sql = "SELECT parent_id, item_id FROM nswallet_items WHERE parent_id=? AND deleted='0';";
            cursor = WalletStore.database.rawQuery(sql, new String[] { itemId });
            cursor.moveToNext();
            while(!cursor.isAfterLast()) {
        		final String tempId = cursor.getString(cursor.getColumnIndex("item_id"));
        		WalletItem temp = this.getItemById(tempId);
        		itemsList.add(temp);
                cursor.moveToNext();
            }
        	Collections.sort(itemsList);
        }
        catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.getItemsList: " + e.getMessage());
        }
        if(cursor != null && !cursor.isClosed())
	    	cursor.close();
		
		return itemsList;
	}
	
	/**
	 * Holds the custom labels invented by classifyCsvField during the last CSV parse, or null when
	 * none were needed.
	 */
	@Override
	public final ArrayList getCsvLabels() {

		return this.customLabels;
	}

	/**
	 * Empties the file named by the export_to_file preference, so the lines exportTxt appends
	 * start from nothing.
	 */
	@Override
	public final void clearTxtExport() {
        
		try {
			final String payload = AppInstance.getDefaultPreferences().getString("export_to_file", null);
			PrintWriter pw = new PrintWriter(payload);
			pw.print("");
			pw.close();
	    }
	    catch (Exception e) {
	        throw new RuntimeException("Could not write in file", e);
	    }
	}

	@Override
	public final CsvRecord getEditingField() {
		
		return this.editingField;
	}

	@Override
	public final WalletItem getCurrentEntry() {
		
		return this.currentFolder;
	}

	@Override
	public final WalletItem getSelectedEntry() {
		
		return this.targetItem;
	}

	@Override
	public final String getCurrentPath() {
		
		return this.currentPath;
	}

	@Override
	public final String getSearchQuery() {
		
		return this.searchQuery;
	}

	@Override
	public final boolean hasSearchResults() {
		
		return WalletStore.usageTracker.hasSearches();
	}

	/**
	 * Drops the stored search hits and returns navigation to the root, resetting the path to "/".
	 */
	@Override
	public final void cancelSearch() {
		
		WalletStore.usageTracker.clearSearches();
		
		this.currentFolder = this.getItemById("__ROOT__");
		this.currentPath = "/";
	}

	@Override
	public final boolean hasImportRoot() {
		
		return this.importRoot != null;
	}

	/**
	 * Returns 0 when only an XML file is staged and 1 when only a CSV file is. When both or
	 * neither are staged it returns -1.
	 */
	@Override
	public final int getPendingImportType() {
		
		int result = - 1;
		
		if(this.importFile == null || this.exportFile == null) {
	        if(this.importFile != null && this.exportFile == null)
	        	result = 0;
	        else if(this.exportFile != null && this.importFile == null)
	        	result = 1;
	    }
		return result;
	}
	
	@Override
	public final ArrayList getCsvItems() {
		
		return this.itemsList;
	}

	/**
	 * Creates a custom label under a random 4-character code, with the label document icon. The
	 * code is returned whether or not the insert committed; writeRecords retypes imported fields
	 * to it.
	 */
	@Override
	public final String createLabel(final String labelName, final String valueType) {
    	
    	final String id = BackupManager.randomString(4);

        try {
	        WalletStore.database.beginTransaction();
	        
	        try {
				final ContentValues values = new ContentValues();
		        final Date date = new Date();
				
				values.put("field_type", id);
				values.put("label_name", labelName);
				values.put("value_type", valueType);
				values.put("deleted", 0);
				values.put("system", 0);
				values.put("icon", "labeldoc");
				
				values.put("change_timestamp", DateFormats.utcFormat.format(date));
				WalletStore.database.insertOrThrow("nswallet_labels", null, values);
	 
			    this.updateTimestamp(date);
			    
				WalletStore.database.setTransactionSuccessful();
				BackupManager.markDataChanged();
	        }
		    catch (Exception e) {
			    Log.e("nswallet", "NSWalletMain.createLabel: " + e.getMessage());
	        }

			WalletStore.database.endTransaction();
	    }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.createLabel(db.endTransaction()): " + e.getMessage());
	    }
		
		return id;
	}

	/**
	 * Type 0, or any unknown value, lists all live labels, 1 lists custom ones and 2 system ones.
	 * The query runs when nothing is cached, when forceReload is set or when the previous call
	 * forced a load; otherwise labelCache is returned as the earlier call left it. Results are
	 * sorted, and system labels are marked readOnly.
	 */
	@Override
    public final ArrayList getLabels(final Integer type, final boolean forceReload) {

   		Cursor cursor = null;
	    String sql;
   		FieldTypeItem item;
	    
   		if(this.labelCache == null || forceReload || this.labelsCached) {
    		try {
    			switch(type) {
    				case 0:
    	                sql = "SELECT * FROM nswallet_labels WHERE deleted='0';";
    					break;
    				case 1:
    	                sql = "SELECT * FROM nswallet_labels WHERE system='0' AND deleted='0';";
    					break;
    				case 2:
    	                sql = "SELECT * FROM nswallet_labels WHERE system='1' AND deleted='0';";
    					break;
    				default:
    	                sql = "SELECT * FROM nswallet_labels WHERE deleted='0';";
    			}
    	        cursor = WalletStore.database.rawQuery(sql, null);
    			this.labelCache = new ArrayList(cursor.getCount());
    	        cursor.moveToNext();
    	        while (!cursor.isAfterLast()) {
    				item = new FieldTypeItem();
    				item.fieldCode = cursor.getString(cursor.getColumnIndex("field_type"));
    				item.description = cursor.getString(cursor.getColumnIndex("value_type"));
    				item.label = cursor.getString(cursor.getColumnIndex("label_name"));
    				item.iconName = cursor.getString(cursor.getColumnIndex("icon"));
    				/* system field */
    				final short system = cursor.getShort(cursor.getColumnIndex("system"));
    				if(system == 0)
    					item.readOnly = false;
    				else
    					item.readOnly = true;
    				this.labelCache.add(item);
    	            cursor.moveToNext();
    			}
    	        Collections.sort(this.labelCache);
    		}
    		catch (Exception e) {
    		    Log.e("nswallet", "NSWalletMain.getFieldLabels: " + e.getMessage());
    		}
    		
    		if(cursor != null && !cursor.isClosed())
    	        cursor.close();
    	}
    	// Recording this call's flag means a forced load is followed by one more real query on the
    	// next call.
    	this.labelsCached = forceReload;
        
        return this.labelCache;
    }

	/**
	 * Puts a field on the clipboard; paste stores its type and value again as a new field of the
	 * open entry.
	 */
	@Override
	public final void copyField(final CsvRecord field) {
		
		this.clearClipboard();
		this.pendingField = field;
	}

	/**
	 * Gives the field weight (destinationNumber + 1) × 100 on the open entry; for example position
	 * 2 gets 300. Other fields are not renumbered here, and no transaction is opened.
	 */
	@Override
	public final void setFieldPosition(final CsvRecord field, final int destinationNumber) {

		final String itemId = this.currentFolder.id;
		
		final ContentValues values = new ContentValues();
		final Date date = new Date();
		
		int newWeight = (destinationNumber + 1) * 100;
		/* update weight */
	    try {
    		values.put("sort_weight", newWeight);
			WalletStore.database.update("nswallet_fields", values, "field_id=? AND item_id=?", new String[] { field.fieldId, itemId });
			this.updateTimestamp(date);
			BackupManager.markDataChanged();
	    } 
	    catch (Exception e) {
	    	Log.e("nswallet", "NSWalletMain.updateFieldSortWeight: " + e.getMessage());
	    }
	}

	@Override
	public final void copyEntry(final WalletItem entry) {
		
		this.moveMode = false;
		this.setPending(entry);
	}

	@Override
	public final void writeParsedXml(final Object handler) {
    			    
		// Writes what parseXmlHasConflicts staged: items with their fields first, then custom
		// labels, then the imported database id, and finally clears the staging state. On a
		// conflict every item gets a new 8-character id. Top-level items go under importRoot when
		// one is set.
		Message msgObj = null;
		
	    if(handler != null)
	    	this.handler = (Handler)handler;
	    if(this.handler != null)
	        msgObj = this.handler.obtainMessage();
	    
	    int count = 0;

	    /* status update */
	    if(this.handler != null && msgObj != null) {
	        msgObj.what = 2;
	        // The total counts items plus labels, matching the count bumped once per item and once
	        // per label below.
	        msgObj.arg1 = (this.importedItems == null ? 0 : this.importedItems.size()) + (this.importedLabels == null ? 0 : this.importedLabels.size()); 
	        this.handler.sendMessage(msgObj);
	    }
		try {
			
           	if(this.importedItems != null && this.importedItems.size() > 0) {
		        ArrayList newList;
	        		/* ids are regenerated and parents moved once for all imported items */
		        		if(this.hasConflicts) {
			        		/* new ids for all imported items */
		        			Iterator is = this.importedItems.iterator();
	            	        while(is.hasNext()) {
	            	        	final WalletItem next = (WalletItem)is.next();
	            	        	// When a folder gets a new id, every item whose parentId held the
	            	        	// old id is repointed, so the imported tree stays linked.
	            	        	if(next.isFolder) {
	            	        		String oldId = next.id;
	            	        		String newId = BackupManager.randomString(8);
	            	        		/* give new random id */
	            	        		next.id = newId;
	            	        		/* change id of parent */
	            	        		Iterator ix = this.importedItems.iterator();
	                    	        // The inner scan covers the whole list, so children already
	                    	        // handled by the outer loop are repointed as well.
	                    	        while(ix.hasNext()) {
	                    	        	final WalletItem nextx = (WalletItem)ix.next();
	                    	        	if(nextx.parentId.equals(oldId)) {
	                    	        		nextx.parentId = newId;
	                    	        	}
	                    	        }
	            	        	}
	            	        	else {
	                	        	/* give new random id */
	            	        		next.id = BackupManager.randomString(8);
	            	        	}
	                        	// Field ids change only under a conflict; otherwise
	                        	// regenerateFieldId leaves them as imported.
	                        	newList = next.fields;
	                	        final Iterator id = newList.iterator();
	        	                while(id.hasNext()) {
	        	                	/* regenerate field id */
	        	                	this.regenerateFieldId((CsvRecord)id.next());
	                    	    }

	                        	// Only items whose parent was __ROOT__ in the export move, so
	                        	// deeper items keep their imported parent folders.
	                        	if(this.importRoot != null) {
	                    	        /* move top level items under the import root */
	                	        	if(next.parentId.equals("__ROOT__")) {
	                	        		next.parentId = this.importRoot.id;
	                	        	}	   
	                	        }
	                    	}
		        		}
		        		else {
		        			Iterator is = this.importedItems.iterator();
	        	            while(is.hasNext()) {
	        	            	final WalletItem next = (WalletItem)is.next();
	                        	newList = next.fields;
	                	        final Iterator id = newList.iterator();
	        	                while(id.hasNext()) {
	        	                	/* regenerate field id */
	        	                	this.regenerateFieldId((CsvRecord)id.next());
	                    	    }

	                        	if(this.importRoot != null) {
	                    	        /* move top level items under the import root */
	                	        	if(next.parentId.equals("__ROOT__")) {
	                	        		next.parentId = this.importRoot.id;
	                	        	}
	                        	}
	                    	}
		        		}
	            /* iterate all items */
                final Iterator i1 = this.importedItems.iterator();
	            // Each item is inserted before its fields, each in its own transaction, so one
	            // failed insert does not stop the rest.
	            while (i1.hasNext()) {
	            	final WalletItem imported = (WalletItem)i1.next();
	            	/* write items */
	            	WalletStore.insertItem(imported);
    			    /* update imported progress */
					count++;
					if(this.handler != null && msgObj != null) {
						msgObj = this.handler.obtainMessage();
						msgObj.what = 0;
						msgObj.arg1 = count;
						this.handler.sendMessage(msgObj);
    			    }
			        /* write fields */
                	final Iterator f = imported.fields.iterator();
	    	        while(f.hasNext()) {
	    				WalletStore.insertField(((CsvRecord)f.next()), imported.id);
	    	    	}
	    	    }
           }
        
         	// Labels are inserted as custom labels under their exported codes. A code already
         	// present fails insertOrThrow and is only logged, so the existing label stays.
         	if(this.importedLabels != null && this.importedLabels.size() > 0) {
                final Iterator l = this.importedLabels.iterator();
                while(l.hasNext()) {
                	final FieldTypeItem item = (FieldTypeItem)l.next();
                	final String labelNameStr = item.label;
                	final String fieldTypeStr = item.description;
                	final String fieldIdStr = item.fieldCode;
                	final String fieldIconStr = item.iconName;
                	
				    try {
	                    WalletStore.database.beginTransaction();
	                    try {
				            final ContentValues values = new ContentValues();
			                final Date date = new Date();
				            
							values.put("field_type", fieldIdStr);
							values.put("label_name", labelNameStr);
							values.put("value_type", fieldTypeStr);
							values.put("deleted", 0);
							values.put("system", 0);
							values.put("icon", fieldIconStr);
							
							values.put("change_timestamp", DateFormats.utcFormat.format(date));
							WalletStore.database.insertOrThrow("nswallet_labels", null, values);
						    
							WalletStore.database.setTransactionSuccessful();
							BackupManager.markDataChanged();
	                    }
					    catch (Exception e) {
						    Log.e("nswallet", "NSWalletMain.createLabel: " + e.getMessage());
					    }
				        WalletStore.database.endTransaction();
				    }
				    catch (Exception e) {
					    Log.e("nswallet", "NSWalletMain.createLabel(db.endTransaction()): " + e.getMessage());
				    }
                    
		            /* update imported progress */
					count++;
					
					if(this.handler != null && msgObj != null) {
						msgObj = this.handler.obtainMessage();
						msgObj.what = 0;
						msgObj.arg1 = count;
						this.handler.sendMessage(msgObj);
				    }
	    		}
            }
			
            /* take over the imported database id */
		    if(this.importDatabaseId != null) {
		        final String id = this.importDatabaseId;
		    	final ContentValues values = new ContentValues();
		    	values.put("database_id", id);
		    	values.put("version", Integer.toString(1));
		        values.put("lang", BackupManager.getSupportedLanguage());
		    	WalletStore.database.update("nswallet_properties", values, "database_id=?", new String[] { this.databaseId });
		    }
            
	        // Staging state is cleared only when the steps above ran without an uncaught error,
	        // which leaves importFile set for another attempt otherwise.
	        if(this.importedItems != null)
	    	    this.importedItems.clear();
	        this.importedItems = null;
	        if(this.importedLabels != null)
	    	    this.importedLabels.clear();
	        this.importedLabels = null;
	        this.importRoot = null;
	        this.hasConflicts = false;
	        this.importFile = null;
	    }
        catch(Exception e) {
        	e.printStackTrace();
        }

		/* status update */
	    if(this.handler != null && msgObj != null) {
	        msgObj = this.handler.obtainMessage();
	        msgObj.what = 1;
	        this.handler.sendMessage(msgObj);
	    }
	}

	@Override
	public final void addSystemLabels(final boolean overwrite) {
		
		// Writes the 18 built-in labels with fixed codes, icons and value types. PASS (value type
		// pass), EXPD and OLDP are the codes that findPassword, loadExpiredItems and
		// saveFieldValue rely on.
		this.addLabel("MAIL", WalletStore.resources.getString(R.string.nsw_email), "labelmail2", "mail", overwrite);
		this.addLabel("EXPD", WalletStore.resources.getString(R.string.nsw_label_expd), "labelcalendar", "date", overwrite);
		this.addLabel("PASS", WalletStore.resources.getString(R.string.nsw_password), "labelpass", "pass", overwrite);
		this.addLabel("NOTE", WalletStore.resources.getString(R.string.nsw_label_note), "labeldoc", "text", overwrite);
		this.addLabel("LINK", WalletStore.resources.getString(R.string.nsw_label_web), "labelworld", "link", overwrite);
		this.addLabel("ACNT", WalletStore.resources.getString(R.string.nsw_label_acnt), "labelmanhead", "text", overwrite);
		this.addLabel("CARD", WalletStore.resources.getString(R.string.nsw_label_card), "labelcreditcard", "text", overwrite);
    	this.addLabel("NAME", WalletStore.resources.getString(R.string.nsw_label_name2), "labelpencil", "text", overwrite);
		this.addLabel("PHON", WalletStore.resources.getString(R.string.nsw_label_phone), "labelphone", "phon", overwrite);
		this.addLabel("PINC", WalletStore.resources.getString(R.string.nsw_label_pin), "labelasterisk", "text", overwrite);
		this.addLabel("USER", WalletStore.resources.getString(R.string.nsw_label_user), "labelman", "text", overwrite);
		this.addLabel("OLDP", WalletStore.resources.getString(R.string.nsw_label_oldp), "labelpass", "text", overwrite);
		this.addLabel("DATE", WalletStore.resources.getString(R.string.nsw_label_date), "labelcalendar2", "date", overwrite);
		this.addLabel("TIME", WalletStore.resources.getString(R.string.nsw_label_time), "labelclock", "time", overwrite);
		this.addLabel("SNUM", WalletStore.resources.getString(R.string.nsw_label_serial), "labelnumber", "text", overwrite);
    	this.addLabel("ADDR", WalletStore.resources.getString(R.string.nsw_label_address), "labelhome", "text", overwrite);
		this.addLabel("SQUE", WalletStore.resources.getString(R.string.nsw_label_qu), "labelquestion", "text", overwrite);
		this.addLabel("SANS", WalletStore.resources.getString(R.string.nsw_label_an), "labelinfo3", "text", overwrite);
	}

	@Override
	public final boolean isWalletXml(final File file) {
	
	    DocumentBuilderFactory dbFactory;
		DocumentBuilder dBuilder;
		Document doc;

	    try {
	        dbFactory = DocumentBuilderFactory.newInstance();
	        dBuilder = dbFactory.newDocumentBuilder();
	        doc = dBuilder.parse(file);
	        doc.getDocumentElement().normalize();
	        
	        // Accepts a file whose first root element has _id __ROOT__ and a 10-character rand_id,
	        // the marks exportXml writes. Any parse error gives false.
	        final NodeList root = doc.getElementsByTagName("root");
	        
	        if(root.getLength() > 0) {
		        Node node = root.item(0);
			    if(node instanceof Element) {
				    Element e = (Element)node;
				    final String itemId = e.getAttribute("_id");
				    final String randId = e.getAttribute("rand_id");
				    if(itemId.equals("__ROOT__") && randId.length() == 10) {
				    	return true;
				    }
			    }
	        }
	    }
	    catch(Exception e) {
	    	e.printStackTrace();
	    }
	    
	    return false;
	}

	@Override
	public final boolean parseCsv(final File file, final char delimiter) {

		// Parses in two passes. The first reads with no quote character and counts two-column
		// rows. If every such row's first cell starts with a quote, the file is read again with
		// '"' as the quote character; otherwise it is read again without quoting.
		this.exportFile = file;
		this.itemsList = new ArrayList();
		CSVReader reader;

		try {
			
			/* count two-column rows whose first cell starts with a quote */
			reader = new CSVReader(
			        new InputStreamReader(new FileInputStream(file), "UTF-8"), delimiter, '\0');

			int quoted = 0;
			int total = 0;
			final List lines = new ArrayList();
			lines.addAll(reader.readAll());
			final Iterator found = lines.iterator();
			while(found.hasNext()) {
				String[] record = (String[])found.next();
				if(record.length == 2) {
					total++;
					if(record[0].startsWith("\""))
						quoted++;
				}
			}
			// Example: rows "User","bob" and "Pass","x" give total 2 and quoted 2, so quoting is
			// honoured. One unquoted row turns quotes into plain text, and trimQuotes strips them
			// later. A file with no two-column rows also counts as quoted.
			if(total == quoted) {
				reader = new CSVReader(
				        new InputStreamReader(new FileInputStream(file), "UTF-8"), delimiter, '"');
		    }
			else {
				reader = new CSVReader(
				        new InputStreamReader(new FileInputStream(file), "UTF-8"), delimiter, '\0');
			}
			
			WalletItem item = null;
			int order = 100;
			while(true) {
				final String[] record = reader.readNext();
				if(record == null) {
					/* add last item */
					if(item != null && (item.name.length() > 0 || (item.fields != null && item.fields.size() > 0))) {
			    		this.itemsList.add(item);
					}
					reader.close();
	        		break;
				} 
				// A one-cell row ends the previous item and starts a new one whose field order
				// restarts at 100. Rows with more than two cells are skipped.
				if(record.length == 1) {
					if(item != null && (item.name.length() > 0 || (item.fields != null && item.fields.size() > 0))) {
			    		/* append items */
			    		this.itemsList.add(item);
					}
					/* create new item */
					item = this.createCsvItem(record[0]);
					order = 100;
				}
				else {
					if(record.length == 2) {
						// Fields that appear before any name row go into an item with a fixed
						// default name.
						if(item == null) {
							/* create new item */
							item = this.createCsvItem("NS Wallet item");
						}

						ArrayList fields = item.fields;
			            CsvRecord record2 = new CsvRecord();
			    		final Date date = new Date();
			    	    
			    	    // Each field gets a random 4-character id, and order steps 100, 200, 300
			    	    // within its item.
			    	    record2.fieldId = BackupManager.randomString(4);
			    	    record2.fieldType = record[0];
			    	    record2.value = WalletStore.trimQuotes(record[1]);
						record2.date = date;
						record2.order = order;

						/* types */
			    	    record2 = this.classifyCsvField(record2);

						// Applied after classification, so the conversion can depend on the
						// resolved type.
						record2.value = record2.getPreviousMonthValue();
					    fields.add(record2);

						order += 100;
					}
				}
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
        	return false;
		}
		catch (IOException e) {
			e.printStackTrace();
        	return false;
		}

		// False when nothing was parsed, even if the file was read without error.
		if(this.itemsList.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * A plain comparison with the password accepted by login. Before login or after close the
	 * stored value is empty.
	 */
	@Override
	public final boolean checkPassword(final String pass) {
		
        /* check candidate against the nswallet password */
        return pass.compareTo(this.password) == 0;
	}

	@Override
	public final boolean changeMasterPassword(final String password, final int count, final Object handler) {

	    if(handler != null)
	    	this.handler = (Handler)handler;
            
        return this.changePassword(password, count);
	}

	@Override
	public final boolean writeRecords(final ArrayList items, final ArrayList labels, final Object handler) {
    			    
		// Writes CSV-parsed items. Each custom label is first matched by name to an existing
		// custom label or created, and fields still typed with that name are retyped to its code.
		// Then items are inserted with their fields. Errors are caught and logged, so it returns
		// true even when writes fail.
		Message msgObj = null;

		int count = 0;
	    if(handler != null)
	    	this.handler = (Handler)handler;
	    if(this.handler != null)
	        msgObj = this.handler.obtainMessage();
	    
	    /* status update */
	    if(this.handler != null && msgObj != null) {
	        msgObj.what = 2;
	        msgObj.arg1 = (items == null ? 0 : items.size()); 
	        this.handler.sendMessage(msgObj);
	    }
	    try {
       	    /* join preexisted and new labels */
       	    if(labels != null && labels.size() > 0) {
			
				try {
		            if(!CsvExporter.getInstance().isLoaded()) {
				    	// Reloads labelCache with custom labels only, so the name lookup below
				    	// sees labels created earlier.
				    	WalletStore.getInstance().getLabels(1, true);
		            }
				} 
				catch (WalletException e2) {
					e2.printStackTrace();
				}
				
           	    final Iterator im = labels.iterator();
       	    	while(im.hasNext()) {
	        	    FieldTypeItem exists = null;
       	    		final FieldTypeItem item = (FieldTypeItem)im.next();
                    /* search the existing custom labels */
           	    	if(!CsvExporter.getInstance().isLoaded()) {
	            	    if(this.labelCache != null) {
		                    final Iterator is = this.labelCache.iterator();
		    		        while(is.hasNext()) {
		    		        	final FieldTypeItem next = (FieldTypeItem)is.next();
		    		        	if(item.label.equals(next.label)) {
		    		        		exists = next;
		    		        		break;
	  	    		         	}
	            	        }
	            	    }
           	    	}
    		        final String key;
	            	if(exists == null) {
	            		key = this.createLabel(item.label, item.description);
	            	}
	            	else {
	                	key = exists.fieldCode;
	                }
	            	/* change field type so later data is consistent with new custom label */
	                if(items != null && items.size() > 0) {
				    	final Iterator i = items.iterator();
		                while(i.hasNext()) {
		    		    	final WalletItem next = (WalletItem)i.next();
	        		        ArrayList fields = next.fields;
		    		        final Iterator id = fields.iterator();
	        		        while(id.hasNext()) {
		    		        	final CsvRecord field = (CsvRecord)id.next();
		    		        	// Matches on the label text that classifyCsvField stored as
		    		        	// typeCode.
		    		        	if(field.typeCode.equals(item.label)) {
		    		        		field.typeCode = key;
		    		        	}
	            	        }
	            	    }
	            	}
	            }
			}
			if(items != null && items.size() > 0) {
   	    	    /* iterate all items */
                final Iterator i = items.iterator();  
    	        while(i.hasNext()) {
    	        	final WalletItem next = (WalletItem)i.next();
        	        // Every item, whatever parentId parseCsv gave it, goes under importRoot, or
        	        // under the root when none is set.
        	        if(this.importRoot != null)
        	    	    /* place item under the import root */
        	        	next.parentId = this.importRoot.id;
        	        else
        	        	next.parentId = "__ROOT__";
    	            /* write items */
        	        WalletStore.insertItem(next);
				    count++;
	    			if(this.handler != null && msgObj != null) {
	    				msgObj = this.handler.obtainMessage();
	    				msgObj.what = 0;
						msgObj.arg1 = count;
	    				this.handler.sendMessage(msgObj);
				    }
		    	    final ArrayList fields = next.fields;
		    	    final Iterator f = fields.iterator();
	    	        while(f.hasNext()) {
			    	    final CsvRecord field = (CsvRecord)f.next();
			    	    // Fields flagged invalid are stored as NOTE, with getNextMonthValue
			    	    // applied to their value first.
			    	    if(field.isInvalid()) {
			    	    	field.value = field.getNextMonthValue();
				    	    field.typeCode = "NOTE";
			    	    }
		    	    	/* write fields */
		    	        WalletStore.insertField(field, next.id);
		    	    }
    	        }
       	    }
            // The CSV staging state is cleared afterwards, so a second writeParsedCsv has nothing
            // to write.
            this.exportFile = null;
		    /* clear memory */
            if(this.itemsList != null)
		    	this.itemsList.clear();
            if(this.customLabels != null)
        	    this.customLabels.clear();
		    this.itemsList = null;
            this.importRoot = null;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }

		/* status update */
	    if(this.handler != null && msgObj != null) {
	        msgObj = this.handler.obtainMessage();
	        msgObj.what = 1;
	        this.handler.sendMessage(msgObj);
	    }
			
	    return true;
	}

	@Override
	public final void setEditingField(final CsvRecord field) {
		
		this.editingField = field;
	}

	/**
	 * Marks the clipboard item to be moved rather than copied when pasted.
	 */
	@Override
	public final void cutEntry(final WalletItem entry) {
		
		this.moveMode = true;
		this.setPending(entry);
	}

	@Override
	public final void setPendingXmlImport(final File file) {
		
		this.importFile = file;
	}

	@Override
	public final void saveField(final String type, final String value) {
		
		this.saveFieldValue(type, value, this.currentFolder.id);
	}

	@Override
	public final boolean exportCsv(final File file, final char delimiter) {
	    
	    CSVWriter c;
	    // The file is created even when loadItemsList then finds nothing and false is returned.
	    if(!file.exists()) {
        	try {
				file.createNewFile();
			} 
        	catch (IOException e1) {
				e1.printStackTrace();
			}
        }
        /* load current items */
        if(this.loadItemsList()) {
    		try {
				// Writes rows as UTF-8 with the given delimiter and CSVWriter's default quoting.
				c = new CSVWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"), delimiter);
				c.writeAll(this.buildCsvRows());
				c.close();
			} 
		    catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
        else {
        	return false;
        }
 		
	    return true;
	}

	@Override
	public final boolean writeParsedCsv(final Object handler) {
		
		return this.writeRecords(this.itemsList, this.customLabels, handler);
	}

	@Override
	public final boolean login(final String pass) {

		// Checks the password by decrypting the root item's name. A wrong password throws before
		// any state is set, so password and currentFolder stay cleared. Without a root row, false
		// is returned.
		boolean success = false;
		this.password = "";
		this.currentFolder = null;
		
	    Cursor cursor = null;
	    try {
    		cursor = WalletStore.database.rawQuery("SELECT name FROM nswallet_items WHERE item_id='__ROOT__';", null);
    		cursor.moveToNext();
        	if (!cursor.isAfterLast()) {
				/* get encrypted data */
				final byte blob[] = cursor.getBlob(cursor.getColumnIndex("name"));
	    		// The count is read, or taken from the cache, before the hash, because the hash
	    		// depends on it.
	    		final int count = this.getReencryptionCount();
				String hash = CryptoUtils.md5Repeated(pass, count);
				/* decrypting the root name verifies the password */
				CryptoUtils.decryptAes(blob, pass, count, hash);
				success = true;
				this.password = pass;
				this.passwordHash = hash;
        		this.currentFolder = this.getItemById("__ROOT__");
            }
        }
        catch (WrongPasswordException e1) {
        	Log.getStackTraceString(e1);
        	Log.e("nswallet", "NSWalletMain.checkPassword: " + e1.getMessage());
        }
	    catch (Exception e) {
        	Log.getStackTraceString(e);
	        	Log.e("nswallet", "NSWalletMain.checkPassword: " + e.getMessage());
	    }
        if(cursor != null && !cursor.isClosed()) {
	        cursor.close();
        }
		return success;
	}

	@Override
	public final void recordClick(final WalletItem entry) {
		
		// Stores the click with the item's parent path, which listAll later copies into the path
		// of entries in the recent and most viewed folders.
		final ListEntry object = new ListEntry(entry.id);
		object.setPath(this.getParentPath(entry));
		WalletStore.usageTracker.recordItemClick(object);
	}

	@Override
	public final void openEntryById(final String id) {
		
		// Virtual folders add their localized name to the path, except search, which sets it to
		// "/name/". The root resets the path to "/". A real item adds its name; for example,
		// opening C from "/A/" gives "/A/C/".
		if(id.equals("__RCNT__")) {
			this.currentFolder = this.createRecentFolder();
			this.currentPath += this.recentFolder.name + "/";
		}
		else {
			if(id.equals("__MOST__")) {
        		this.currentFolder = this.createMostViewedFolder();
				this.currentPath += this.mostFolder.name + "/";
			}
			else {
    			if(id.equals("__EXPD__")) {
            		this.currentFolder = this.createExpiringFolder();
    				this.currentPath += this.expiredFolder.name + "/";
    			}
    			else {
    				if(id.equals("__SRCH__")) {
        				this.currentFolder = this.createSearchFolder();
        				this.currentPath = "/" + this.searchFolder.name + "/";
        			}
    				else {
    					if(id.equals("__ROOT__")) {
    						this.currentFolder = this.getItemById(id);
    						this.currentPath = "/";
    					}
    					else {
    		        		this.currentFolder = this.getItemById(id);
    		        		this.currentPath += this.currentFolder.name + "/";
    					}
    				}
    			}
			}
		}
	}

	@Override
	public final void setItemIcon(final String itemId, final String iconName) {

		// Changes the stored icon and timestamp of itemId. It also sets currentFolder.icon in
		// memory to the new name.
		WalletStore.database.beginTransaction();
        
        try {
            final Date date = new Date();
        	final ContentValues values = new ContentValues();
        	
            /* change item icon */
        	values.put("icon", iconName);
    		values.put("change_timestamp", DateFormats.utcFormat.format(date));
            WalletStore.database.update("nswallet_items", values, "item_id=?", new String[]{ itemId });
            
            this.currentFolder.icon = iconName;
				   
			this.updateTimestamp(date);
		
		    WalletStore.database.setTransactionSuccessful();
		    BackupManager.markDataChanged();
        }
        catch(Exception e) {
            Log.e("nswallet", "NSWalletMain.changeItemIcon: " + e.getMessage());
        }
			
		WalletStore.database.endTransaction();
	}

	@Override
	public final boolean hasClipboard() {
		
		// True while either an item or a field waits to be pasted.
		return this.pendingItem != null || this.pendingField != null;
	}

	@Override
	public final boolean parseXmlHasConflicts(final File file) {
		
		// Parses into importedItems, each with its child field elements, and importedLabels, and
		// records the exported database id, but only when isWalletXml accepts the file. It returns
		// true, setting hasConflicts, as soon as an imported item id is already used here. Parse
		// errors are printed, and the lists stay as far as they got.
		this.importedItems = new ArrayList();
	    this.importedLabels = new ArrayList();
		DocumentBuilderFactory factory;
		NodeList nodes;
		ArrayList fields;
		Node node;
		WalletItem item;
		
	    factory = DocumentBuilderFactory.newInstance();
	    try {
	        final DocumentBuilder dBuilder = factory.newDocumentBuilder();
	        this.xmlDocument = dBuilder.parse(file);
	        this.xmlDocument.getDocumentElement().normalize();
	        
	        // isWalletXml parses the file a second time on its own.
	        if(this.isWalletXml(file)) {
	        	nodes = this.xmlDocument.getElementsByTagName("item");
		        for(int i = 0; i < nodes.getLength(); i++) {
				    node = nodes.item(i);
				    if(node instanceof Element) {
					    /* parse item */
				        item = WalletStore.parseItem(node);
						item.fields = new ArrayList();
				        this.importedItems.add(item);
						// Only element children are treated as fields, which skips whitespace text
						// nodes between them.
						if(node.hasChildNodes()) {
			    	        NodeList fieldNodes = node.getChildNodes();
			    	        for(int j = 0; j < fieldNodes.getLength(); j++) {
			    			    node = fieldNodes.item(j);
			    			    if(node instanceof Element) {
							        /* parse field */
			    	            	final CsvRecord field = WalletStore.parseField(node);
			    	            	fields = item.fields;
			    	            	fields.add(field);
			    			    }
			    	        }
			    	    }
				    }
	        	}
		        /* parse custom labels */
	        	nodes = this.xmlDocument.getElementsByTagName("custom_label");
		        for(int i = 0; i < nodes.getLength(); i++) {
		    	    if(nodes.item(i) instanceof Element) {
			    	    final Element e = (Element)nodes.item(i);
				        final FieldTypeItem label = new FieldTypeItem();
				        label.label = e.getAttribute("labelName");
				        label.fieldCode = e.getAttribute("fieldType");
				        label.iconName = e.getAttribute("icon");
				        label.readOnly = false;
				        label.description = "text";
				        this.importedLabels.add(label);
			    	}
		        }
		        /* read database id */
	        	nodes = this.xmlDocument.getElementsByTagName("database");
		        if(nodes.getLength() > 0) {
			        node = nodes.item(0);
				    if(node instanceof Element) {
				    	final Element e = (Element)node;
				    	final String dbId = e.getAttribute("databaseId");
				    	this.importDatabaseId = dbId;
				    }
		        }
	        }
	    }
	    catch (ParserConfigurationException e) {
		    e.printStackTrace();
	    }
	    catch (SAXException e) {
		    e.printStackTrace();
	    }
	    catch (IOException e) {
		    e.printStackTrace();
	    }

	    // Compared against live ids only, so an id held by a soft-deleted row is not a conflict
	    // here, although insertOrThrow would still reject it.
	    final ArrayList ids = WalletStore.collectIds();
	    final Iterator i = this.importedItems.iterator();
        while(i.hasNext()) {
    	    final WalletItem next = (WalletItem)i.next();
    	    /* imported id already used in this database */
    	    if(ids.contains(next.id)) {
    	    	this.hasConflicts = true;
    	    	return true;
    	    }
        }
        
        this.hasConflicts = false;
	    return false;
	}

	@Override
	public final void clearClipboard() {
		
		this.pendingItem = null;
		this.pendingField = null;
	}

	@Override
	public final void showEntry(final WalletItem item) {
		
		// Opens the given object without reading the database and adds its name to the path. goUp
		// later strips exactly that name.
		this.currentFolder = item;
		this.currentPath += this.currentFolder.name + "/";
	}

	@Override
	public final void exportXml(final File file) {
		
		try {
			// Builds a root element with _id, a random 10-character rand_id and the app version.
			// Under it go the flat item list, custom labels and a database element with the
			// database id. The result is written with a three-space indent. Errors are printed.
			this.xmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			final String versionName = AppInstance.getAppContext().getPackageManager().getPackageInfo(AppInstance.getAppContext().getPackageName(), 0).versionName;
    	    /* root node */
			WalletItem root = new WalletItem();
			root.id = "__ROOT__";
			root.name = "root";
	        final Element rootNode = this.xmlDocument.createElement(root.name);
	        rootNode.setAttribute("_id", "__ROOT__");
	        /* generate random export id */
	    	String randId = "";
	    	Random random = new Random();
	    	int length = "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm1234567890".length();
	    	// The loop body runs once, since ten characters are always appended to an empty
	    	// string.
	    	while(randId.compareTo("") == 0) {
	    		for(int i = 0; i < 10; i++) {
	    			int pos = random.nextInt(length);
	    			randId = randId + "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm1234567890".substring(pos, pos + 1);
	    		}
	    	}	

	        rootNode.setAttribute("rand_id", randId);  
	        rootNode.setAttribute("app_version", versionName);
	        this.xmlDocument.appendChild(rootNode);
	    	this.writeItemsXml(root, rootNode);
	    	this.writeCustomLabels(rootNode);
	    	/* write database id */
	    	Cursor cursor = WalletStore.database.query("nswallet_properties", new String[]{ "database_id" }, null, null, null, null, null);
	    	if(cursor.getCount() > 0) {
	        	cursor.moveToFirst();
	    	    final Element databaseNode = this.xmlDocument.createElement("database");
                databaseNode.setAttribute("databaseId", cursor.getString(0));
	        	rootNode.appendChild(databaseNode);
	    	}
	    	cursor.close();
	    							    
		    final TransformerFactory transformerFactory = TransformerFactory.newInstance();
		    final Transformer transformer = transformerFactory.newTransformer();
		    transformer.setOutputProperty("indent", "yes");
		    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "3");
		    transformer.setOutputProperty("method", "xml");
		    final StreamResult result = new StreamResult(file);
		    final DOMSource source = new DOMSource(this.xmlDocument);
		    transformer.transform(source, result);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void goToEntry(final String id) {

		// Virtual folders are handled as in openEntryById. A real item gets its full path rebuilt
		// from its ancestors; for example, C in B in A gives "/A/B/C/", and C directly in the root
		// gives "/C/", because getParentPath returns "/".
		if(id.equals("__RCNT__")) {
			this.currentFolder = this.createRecentFolder();
			this.currentPath += this.recentFolder.name + "/";
		}
		else {
			if(id.equals("__MOST__")) {
        		this.currentFolder = this.createMostViewedFolder();
				this.currentPath += this.mostFolder.name + "/";
			}
			else {
    			if(id.equals("__EXPD__")) {
            		this.currentFolder = this.createExpiringFolder();
    				this.currentPath += this.expiredFolder.name + "/";
    			}
    			else {
    				if(id.equals("__SRCH__")) {
        				this.currentFolder = this.createSearchFolder();
        				this.currentPath = "/" + this.searchFolder.name + "/";
        			}
    				else {
			            /* set full path of the item */
			        	this.currentFolder = this.getItemById(id);
			        	this.currentPath = (this.currentFolder.parentId.equals("__ROOT__") ? "" : "/") + this.getParentPath(this.currentFolder) + this.currentFolder.name + "/";
    				}
				}
			}
		}
	}

	@Override
	public final void setLabelIcon(final String idField, final String icon) {
		
		// Changes the icon of the label with this code, committing together with the timestamp
		// update.
		WalletStore.database.beginTransaction();
        
        try {
			final Date date = new Date();
	    	final ContentValues values = new ContentValues();
        	
            /* change label icon */
        	values.put("icon", icon);
    		values.put("change_timestamp", DateFormats.utcFormat.format(date));
            WalletStore.database.update("nswallet_labels", values, "field_type=?", new String[]{ idField });
            
			this.updateTimestamp(date);
		
			WalletStore.database.setTransactionSuccessful();
			BackupManager.markDataChanged();
        }
        catch(Exception e) {
            Log.e("nswallet", "NSWalletMain.changeLabelIcon: " + e.getMessage());
        }
			
		WalletStore.database.endTransaction();
	}

	@Override
	public final WalletItem createFolder(final String name) {
		
    	// Creates a folder with a random 8-character id under the open entry. It returns the row
    	// read back, or null when the insert failed and was rolled back.
    	final String id = BackupManager.randomString(8);
		
	    WalletStore.database.beginTransaction();
	    try {
			final byte[] blob = instance.encryptText(name);
		    final Date date = new Date();
			ContentValues values = new ContentValues();
			values.put("item_id", id);
			values.put("name", blob);
			values.put("folder", 1);
			values.put("parent_id", this.currentFolder.id);
			values.put("create_timestamp", DateFormats.utcFormat.format(date));
			values.put("change_timestamp", DateFormats.utcFormat.format(date));
			
			WalletStore.database.insertOrThrow("nswallet_items", null, values);
			/* root listing must be reloaded */
		    if(this.currentFolder.id.toString().compareTo("__ROOT__") == 0)
		    	WalletStore.rootCacheDirty = true;
		    
		    this.updateTimestamp(date);
        	
			WalletStore.database.setTransactionSuccessful();
			BackupManager.markDataChanged();
        }
        catch (Exception e) {
            Log.e("nswallet", "NSWalletMain.createFolder: " + e.getMessage());
        }
	    WalletStore.database.endTransaction();
	    return this.getItemById(id);
	}

	@Override
	public final String getParentPath(final WalletItem entry) {
		
		// Returns the ancestors' names joined with "/" and ending in "/" but without a leading
		// slash, or "/" for a top-level item. Example: C in B in A gives "A/B/".
		WalletItem child = this.getItemById(entry.id);
		WalletItem target;
		StringBuilder pathStr = new StringBuilder();
		if(child.parentId.equals("__ROOT__")) {
				pathStr.append("/");
		}	
		else {
			try {
				target = this.getItemById(this.getItemById(child.id).parentId);
   				pathStr.append(target.name + "/");
   				while(!target.parentId.equals("__ROOT__")) {
    				target = this.getItemById(target.parentId);
   					pathStr.insert(0, target.name + "/");
   				}
			}
	   		catch(Exception e) {
		   		e.printStackTrace();
	    	}
		}	
		return pathStr.toString();
	}

	@Override
	public final void setPendingCsvImport(final File file) {
		
		this.exportFile = file;
	}

	@Override
	public final void updateName(final String itemId, final String name) {

		// Encrypts the new name and stores it with a new timestamp, marking the root listing stale
		// even when the renamed item is elsewhere.
		WalletStore.database.beginTransaction();
        
        try {
			final byte[] blob = instance.encryptText(name);
	        
			final ContentValues values = new ContentValues();
		    final Date date = new Date();
	    
	        /* change name */
            values.put("name", blob);
			values.put("change_timestamp", DateFormats.utcFormat.format(date));
            WalletStore.database.update("nswallet_items", values, "item_id=?", new String[]{ itemId });
				   
			this.updateTimestamp(date);
		
		    WalletStore.database.setTransactionSuccessful();
		    BackupManager.markDataChanged();
			WalletStore.rootCacheDirty = true;
			/* the open item keeps its place in the path under the new name */
			if(this.currentFolder.id.equals(itemId)) {
				this.removeLastPathSegment();
				this.currentPath += (this.currentFolder.name = name) + "/";
			}
        }
        catch(Exception e) {
            Log.e("nswallet", "NSWalletMain.changeName: " + e.getMessage());
        }
			
		WalletStore.database.endTransaction();
	}

	@Override
	public final boolean canPasteItem() {
		
		/* a folder cannot be pasted into itself */
		return this.pendingItem != null && (!this.pendingItem.isFolder || !this.pendingItem.id.equals(this.currentFolder.id));
	}

	@Override
	public final void selectEntry(final WalletItem entry) {
		
		// Remembers an entry for getSelectedEntry without changing navigation.
		this.targetItem = entry;
	}

	@Override
	public final void renameLabel(final String idField, final String labelName) {
		
		// Renames the label with this code. Fields keep their code, so they show the new name on
		// their next load.
		WalletStore.database.beginTransaction();
        
        try {
			final Date date = new Date();
	    	final ContentValues values = new ContentValues();
        	
        	values.put("label_name", labelName);
    		values.put("change_timestamp", DateFormats.utcFormat.format(date));
            WalletStore.database.update("nswallet_labels", values, "field_type=?", new String[]{ idField });
            
			this.updateTimestamp(date);
		
			WalletStore.database.setTransactionSuccessful();
			BackupManager.markDataChanged();
        }
        catch(Exception e) {
            Log.e("nswallet", "NSWalletMain.changeLabel: " + e.getMessage());
        }
			
		WalletStore.database.endTransaction();
	}

	@Override
	public final void paste() {
		
		// A cut item is moved by rewriting parent_id to the open entry. A copied item is
		// duplicated by copySelected, and a pending field is stored again in the open entry. The
		// clipboard is then cleared.
		if(this.pendingItem != null) {
			if(this.moveMode) {
				WalletStore.database.beginTransaction();
	            
                try {
                	final ContentValues values = new ContentValues();
                	final String[] itemId = new String[] { this.pendingItem.id };
                	/* set new parent */
                	values.put("parent_id", this.currentFolder.id);
                	
					WalletStore.database.update("nswallet_items", values, "item_id=?", itemId);
			            
					this.updateTimestamp(new Date());
		    
   	            	WalletStore.database.setTransactionSuccessful();
   	            	BackupManager.markDataChanged();
   	            	WalletStore.rootCacheDirty = true;
                }
                catch (Exception e) {
                    Log.e("nswallet", "NSWalletMain.moveItem: " + e.getMessage());
                }
			    
   	            WalletStore.database.endTransaction();
			}
			else {
				this.copySelected();
			}
		}
		else if(this.pendingField != null) {
			/* add field */
			this.saveField(this.pendingField.typeCode, this.pendingField.value);
		}
		this.clearClipboard();
	}

	@Override
	public final WalletItem createItem(final String name) {
		
		// Like createFolder, but creates a plain item. Names accepted by
		// BackupManager.isSpecialName get a different icon, and the result is the row read back,
		// or null on failure.
		final String id = BackupManager.randomString(8);
		
		try {
		    WalletStore.database.beginTransaction();
		    try {
				final byte[] blob = instance.encryptText(name);
				final ContentValues values = new ContentValues();
			    final Date date = new Date();
	
				values.put("item_id", id);
				values.put("name", blob);
				values.put("folder", 0);
				if(BackupManager.isSpecialName(name))
				    values.put("icon", "jolie");
				else
					values.put("icon", "document");
				values.put("parent_id", this.currentFolder.id);
				values.put("create_timestamp", DateFormats.utcFormat.format(date));
				values.put("change_timestamp", DateFormats.utcFormat.format(date));
				
				WalletStore.database.insertOrThrow("nswallet_items", null, values);
				/* root listing must be reloaded */
			    if(this.currentFolder.id.toString().compareTo("__ROOT__") == 0)
			    	WalletStore.rootCacheDirty = true;
			    
			    this.updateTimestamp(date);
    	
				WalletStore.database.setTransactionSuccessful();
				BackupManager.markDataChanged();
		    }
		    catch (Exception e) {
			    Log.e("nswallet", "NSWalletMain.createItem: " + e.getMessage());
		    }
		    WalletStore.database.endTransaction();
		}
		catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.createIt(db.endTransaction()): " + e.getMessage());
		}
		
	    return this.getItemById(id);
	}

	@Override
	public final FieldTypeItem getLabel(final String id) {

		// Searches labelCache as getLabels leaves it, reloading all labels only when getLabels
		// decides to query. Returns null for an unknown or deleted code.
		this.getLabels(0, false);
        final Iterator i = this.labelCache.iterator();
        while(i.hasNext()) {
        	final FieldTypeItem item = (FieldTypeItem)i.next();
            if(item.fieldCode.compareTo(id) == 0) {
            	/* found label entry */
                return item;
            }
        }
        
    	return null;
	}

	@Override
	public final String getClipboardName() {

		// Returns the pending item's name, the pending field's display value or an empty string.
		String name = "";
		
		if(this.pendingItem != null) {
			name = this.pendingItem.name;
		}
		else if(this.pendingField != null) {
			name = this.pendingField.getDisplayValue();
		}
		return name;
	}

	@Override
	public final void setImportRoot(WalletItem entry) {
		
		this.importRoot = entry;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final Drawable getClipboardIcon() {
		
	    // Folders use the theme drawable icon_<icon>_theme<n> for the themes preference, falling
	    // back to that theme's plain folder. Items use an icon set file or the document drawable,
	    // and fields use icon_<icon>_medium or the document drawable. Returns null with no app
	    // context or an empty clipboard.
	    int resId = R.drawable.icon_document;
        Drawable drawable = null;
    	Context context;
    	
    	if ((context = AppInstance.getAppContext()) != null) {
  	        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	      	final String themes = sp.getString("themes", "0");
    		if(this.pendingItem != null) {
    			if(this.pendingItem.isFolder) {
                    int iconId = context.getResources().getIdentifier("icon_" + this.pendingItem.icon + "_theme" + themes, "drawable", context.getPackageName());
					/* icon not found */
                    if(iconId <= 0) {
                    	iconId = context.getResources().getIdentifier("icon_folder_theme" + themes, "drawable", context.getPackageName());
                    }
            		drawable = context.getResources().getDrawable(iconId);
    			}
    			else {
        		    String path = IconSetManager.getIconPath(this.pendingItem.icon);
        		    if(path == null || path.length() <= 0) {
	                    drawable = context.getResources().getDrawable(R.drawable.icon_document);
        		    }
        		    else {
	                	drawable = Drawable.createFromPath(path);
        	        }
    			}
    		}
    		else if(this.pendingField != null) {
                int iconId = context.getResources().getIdentifier("icon_" + this.pendingField.icon + "_medium", "drawable", context.getPackageName());
                if(iconId > 0) {
    		        drawable = context.getResources().getDrawable(iconId);
                }
                else {
    		        drawable = context.getResources().getDrawable(resId);
                }
    		}
		}
		return drawable;
	}

	@Override
	public final ArrayList getFields(final String itemId) {
	
		// Decrypts each live field and adds label text, icon and value type from its label. The
		// rows come ordered by weight and are then sorted by CsvRecord's natural order. Returns
		// null only if the query itself fails; later errors return the fields read so far.
		Cursor cursor = null;
		ArrayList fields = null;
		/* get fields */
		String sql = "SELECT * FROM nswallet_fields WHERE item_id=? AND deleted='0' ORDER BY sort_weight;";
        try {
           	cursor = WalletStore.database.rawQuery(sql, new String[] { itemId });
			fields = new ArrayList(cursor.getCount());
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
            	final CsvRecord field = new CsvRecord();
				field.fieldId = cursor.getString(cursor.getColumnIndex("field_id"));
				field.value = this.decryptText(cursor.getBlob(cursor.getColumnIndex("value")));
				field.typeCode = cursor.getString(cursor.getColumnIndex("type"));
		    	final FieldTypeItem fieldType = this.getLabel(field.typeCode);
				field.label = fieldType.label;
				field.icon = fieldType.iconName;
				field.type = fieldType.description;
				field.order = cursor.getInt(cursor.getColumnIndex("sort_weight"));
				final Date dat = DateFormats.utcFormat.parse(cursor.getString(cursor.getColumnIndex("change_timestamp")));
				if(dat != null)
					field.date = dat;
				fields.add(field);
                cursor.moveToNext();
            }
            Collections.sort(fields);
        }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.getFieldsList: " + e.getMessage());
        }
        if(cursor != null && !cursor.isClosed())
        	cursor.close();
        
        return fields;
	}

	@Override
	public final boolean isFolderOpen() {
		
		return this.currentFolder.isFolder;
	}

	@Override
	public final boolean hasChildren(final String itemId) {
		
		// True when at least one live row names itemId as its parent. Query errors give false.
		boolean has = false;
		Cursor cursor = null;
		final String sql = "SELECT parent_id FROM nswallet_items WHERE parent_id=? AND deleted='0' LIMIT 1;";
		
        try {
            cursor = WalletStore.database.rawQuery(sql, new String[] { itemId });
            cursor.moveToNext();
            if (!cursor.isAfterLast()) {
            	has = true;
            }
        }
        catch (Exception e) {
            Log.e("nswallet", "NSWalletMain.hasActiveChildren: " + e.getMessage());
        }
        if(cursor != null && !cursor.isClosed())
        	cursor.close();
        return has;
	}

	@Override
	public final void reloadCurrentEntry() {
		
		/* reload the current item unless it is a virtual folder or inside one */
		if(!this.currentFolder.parentId.equals("__RCNT__") && 
			!this.currentFolder.parentId.equals("__MOST__") && 
			!this.currentFolder.parentId.equals("__EXPD__") && 
			!this.currentFolder.parentId.equals("__SRCH__") && 
			!this.currentFolder.id.equals("__RCNT__") && 
			!this.currentFolder.id.equals("__MOST__") && 
			!this.currentFolder.id.equals("__EXPD__") && 
			!this.currentFolder.id.equals("__SRCH__")) {
			
			this.currentFolder = this.getItemById(this.currentFolder.id); 
		}
	}

	@Override
	public final void deleteField(final String id) {
		
		// Soft-deletes a field of the open entry and renumbers the remaining ones in the same
		// transaction.
		WalletStore.database.beginTransaction();
            
        try {
	        final Date date = new Date();
		    final ContentValues values = new ContentValues();
			
			values.put("deleted", 1);
			values.put("change_timestamp", DateFormats.utcFormat.format(date));
			
			WalletStore.database.update("nswallet_fields", values, "item_id=? and field_id=?", 
					new String[] { this.currentFolder.id, id });

		    /* remaining fields must be reordered */
		    this.reorderFields();

	        this.updateTimestamp(date);
    	
			WalletStore.database.setTransactionSuccessful();
			BackupManager.markDataChanged();
	    }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.deleteField: " + e.getMessage());
	    }
		
		WalletStore.database.endTransaction();
	}

	@Override
	public final boolean isAtRoot() {
		
		// False before login or createRoot sets currentFolder.
		return this.currentFolder != null && 
			this.currentFolder.id != null && 
			this.currentFolder.id.equals("__ROOT__");
	}

	@Override
	public final boolean canDeleteLabel(final String id) {
		
		// False while any live field uses the code. A failed query leaves it true.
		boolean can = true;
		Cursor cursor = null;
		final String sql = "SELECT type FROM nswallet_fields WHERE type=? AND deleted='0' LIMIT 1;";
        try {
            cursor = WalletStore.database.rawQuery(sql, new String[] { id });
            cursor.moveToNext();
            if (!cursor.isAfterLast()) {
            	can = false;
            }
        }
        catch (Exception e) {
            Log.e("nswallet", "NSWalletMain.checkIfCanBeDeleted: " + e.getMessage());
        }
        if(cursor != null && !cursor.isClosed()) {
	        cursor.close();
        }
		return can;
	}

	@Override
	public final void deleteLabel(final String id) {
		
		// Soft-deletes the label. Fields still using the code are not changed here, which is why
		// canDeleteLabel exists.
		WalletStore.database.beginTransaction();
            
        try {
	        final Date date = new Date();
		    final ContentValues values = new ContentValues();
			
			values.put("deleted", 1);
			values.put("change_timestamp", DateFormats.utcFormat.format(date));
			
			WalletStore.database.update("nswallet_labels", values, "field_type=?", new String[] { id });

	        this.updateTimestamp(date);
    	
			WalletStore.database.setTransactionSuccessful();
			BackupManager.markDataChanged();
	    }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.deleteLabel: " + e.getMessage());
	    }
		
		WalletStore.database.endTransaction();
	}

	@Override
	public final boolean isSynced() {
		
		// Returns whether initialize created the database rather than opening an existing one.
		return this.isNewDatabase;
	}

	@Override
	public final String getPassword() {
	
		return this.password;
	}

	@Override
	public final void deleteItem(final String itemId) {
		
		// Marks the item row and all its fields deleted in one transaction, then drops the id from
		// the usage history. Only rows with this item_id are marked.
		WalletStore.database.beginTransaction();
	            
        try {
	        final Date date = new Date();
		    final ContentValues values = new ContentValues();
			
			values.put("deleted", 1);
			values.put("change_timestamp", DateFormats.utcFormat.format(date));
			
			WalletStore.database.update("nswallet_items", values, "item_id=?", new String[] { itemId });
			WalletStore.database.update("nswallet_fields", values, "item_id=?", new String[] { itemId });

	        this.updateTimestamp(date);
    	
			WalletStore.database.setTransactionSuccessful();
			BackupManager.markDataChanged();
	    }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.deleteItem: " + e.getMessage());
	    }
		
		WalletStore.database.endTransaction();
		
		WalletStore.usageTracker.deleteItem(itemId);
	}

	@Override
	public final boolean goUp() {
		
		// Moves one level up. From a virtual folder it returns to the root and resets the path to
		// "/". From an entry inside a virtual folder it returns to that folder, and otherwise it
		// goes to the stored parent. Example: at B with path "/A/B/" it gives "/A/" and opens A.
		// Returns false at the root or when the row is missing.
		boolean wentUp = true;
    	Cursor cursor = null;
	    String sql;

	    if(!this.currentFolder.id.equals("__ROOT__")) {
			if(this.currentFolder.id.equals("__RCNT__") || 
					this.currentFolder.id.equals("__MOST__") || 
					this.currentFolder.id.equals("__EXPD__") || 
					this.currentFolder.id.equals("__SRCH__")) {
				this.currentFolder.id = "__ROOT__";
				this.currentPath = "/";
			}
			else if(this.currentFolder.parentId.equals("__RCNT__")) {
				this.removeLastPathSegment();
				this.currentFolder = this.createRecentFolder();
			}
			else if(this.currentFolder.parentId.equals("__MOST__")) {
				this.removeLastPathSegment();
				this.currentFolder = this.createMostViewedFolder();
			}
			else if(this.currentFolder.parentId.equals("__EXPD__")) {
				this.removeLastPathSegment();
				this.currentFolder = this.createExpiringFolder();
			}
			else if(this.currentFolder.parentId.equals("__SRCH__")) {
				this.removeLastPathSegment();
				this.currentFolder = this.createSearchFolder();
			}
			else {

				sql = "SELECT * FROM nswallet_items WHERE item_id=? ;";
			    try {
			        cursor = WalletStore.database.rawQuery(sql, new String[] { this.currentFolder.id });
			        cursor.moveToNext();
			        if(!cursor.isAfterLast()) {
			        	this.removeLastPathSegment();
			        	this.currentFolder = this.getItemById(cursor.getString(cursor.getColumnIndex("parent_id")));
			        	cursor.moveToNext();
			        }
			        else {
			    	    wentUp = false;
			        }
			    }
			    catch (Exception e) {
			    	wentUp = false;
					Log.e("nswallet", "NSWalletMain.goUp: " + e.getMessage());
			    }
		        if(cursor != null && !cursor.isClosed()) {
			    	cursor.close();
		        }
			}
	    }
	    else {
	        /* already at root */
	        wentUp = false;
	    }
	    return wentUp;
	}

	@Override
	public final byte[] encryptText(final String value) {
		
		// Before login the password is empty and the hash stays empty, so values encrypted then
		// are bound to those empty credentials.
		return CryptoUtils.encryptAes(value, this.password, this.getReencryptionCount(), this.getPasswordHash());
	}

	@Override
	public final Date getLastModified() {
	    
    	// Returns the cached time of the last change when there is one. Otherwise it reads
    	// update_timestamp, parses it and caches whatever that gives.
    	Cursor cursor = null;
        String dat = null;
        Date date = null;
        try {
        	if(this.lastChange != null)
        		/* use cached changes */
        		return this.lastChange;
        	cursor = WalletStore.database.rawQuery("SELECT update_timestamp FROM nswallet_properties ;", null);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
            	dat = cursor.getString(cursor.getColumnIndex("update_timestamp"));
                cursor.moveToNext();
            }
        }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.getDatabaseChanges: " + e.getMessage());
	    }
	    finally {
		    if(cursor != null && !cursor.isClosed())
			    cursor.close();
	    }
        
	    try {
			if(dat == null)
				/* no modifications */
				date = DateFormats.utcFormat.parse("");
			else
				date = DateFormats.utcFormat.parse(dat);
        }
	    catch (ParseException e1) {
		    e1.printStackTrace();
	    }
       this.lastChange = date;
       return date;
	}

	@Override
	public final void createRoot(final String password) {
		
		// Creates an empty wallet. The root row's name is a random 64-character string encrypted
		// with the new password, which login later decrypts to check a password. parent_id holds
		// eight underscores because the root has no parent.
		WalletStore.database.beginTransaction();
        
        try {
        	this.password = password;
            final Date date = new Date();
            final String rootName = BackupManager.randomString(64);
            final byte[] blob = instance.encryptText(rootName);
			final ContentValues values = new ContentValues();
            
			values.put("item_id", "__ROOT__");
			values.put("name", blob);
			values.put("folder", 1);
			values.put("icon", "");
    		values.put("parent_id", "________");
    		values.put("create_timestamp", DateFormats.utcFormat.format(date));
    		values.put("change_timestamp", DateFormats.utcFormat.format(date));
				
			WalletStore.database.insertOrThrow("nswallet_items", null, values);
			/* set current wallet item to root */
        	this.currentFolder = this.getItemById("__ROOT__");
 
		    this.updateTimestamp(date);
    	    
			WalletStore.database.setTransactionSuccessful();
			BackupManager.markDataChanged();
        }
        catch(Exception e) {
            Log.e("nswallet", "NSWalletMain.createRootItem: " + e.getMessage());
        }
			
		WalletStore.database.endTransaction();
	}

	@Override
	public final int getReencryptionCount() {
		
    	Cursor cursor = null;

		// Cached after the first read; close sets the cache back to -1. A missing or empty value
		// counts as 0, and a value that is not a number throws NumberFormatException out of this
		// method.
		if(this.reencryptionCount >= 0)
        	return this.reencryptionCount;
        
        String email = null;
        
        try {
        	cursor = WalletStore.database.rawQuery("SELECT email FROM nswallet_properties ;", null);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
            	email = cursor.getString(cursor.getColumnIndex("email"));
                cursor.moveToNext();
            }
        }
	    catch (Exception e) {
		    Log.e("nswallet", "NSWalletMain.getNumberOfReEncryption: " + e.getMessage());
	    }
	    finally {
		    if(cursor != null && !cursor.isClosed())
			    cursor.close();
	    }
        
        /* the email column holds the number of re-encryption */ 
	    this.reencryptionCount = Integer.valueOf((email == null || email.equals("")) ? "0" : email);
        return this.reencryptionCount;
	}

	@Override
	public final void createWallet(final String password) {

		// Runs only when isChanged finds no root row. It inserts the root as createRoot does, then
		// sample folders, items and fields with localized names, all in one transaction.
		if(this.isChanged()) {
			    WalletStore.database.beginTransaction();
		        
		        try {
		        	this.password = password;
		            final Date date = new Date();
		            final String rootName = BackupManager.randomString(64);
		            byte[] nswalletIV = instance.encryptText(rootName);
					final ContentValues values = new ContentValues();
		            
					values.put("item_id", "__ROOT__");
					values.put("name", nswalletIV);
					values.put("folder", 1);
					values.put("icon", "");
		    		values.put("parent_id", "________");
		    		values.put("create_timestamp", DateFormats.utcFormat.format(date));
		    		values.put("change_timestamp", DateFormats.utcFormat.format(date));
						
					WalletStore.database.insertOrThrow("nswallet_items", null, values);
                    final String id0 = BackupManager.randomString(8);
                    final byte[] personalIV = instance.encryptText(WalletStore.resources.getString(R.string.nsw_banking));
					values.clear();
					
					values.put("item_id", id0);
					values.put("name", personalIV);
					values.put("folder", 1);
					values.put("parent_id", "__ROOT__");
					values.put("icon", "folderbanking");
					values.put("create_timestamp", DateFormats.utcFormat.format(date));
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
			 
					WalletStore.database.insertOrThrow("nswallet_items", null, values);
                    final String id1 = BackupManager.randomString(8);
                    final byte[] shellIV = instance.encryptText(WalletStore.resources.getString(R.string.nsw_internet));
					values.clear();
					
					values.put("item_id", id1);
					values.put("name", shellIV);
					values.put("folder", 1);
					values.put("parent_id", "__ROOT__");
					values.put("icon", "folderinternet");
					values.put("create_timestamp", DateFormats.utcFormat.format(date));
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
				 	
					WalletStore.database.insertOrThrow("nswallet_items", null, values);
                    final String id2 = BackupManager.randomString(8);
                    final byte[] docIV = instance.encryptText(WalletStore.resources.getString(R.string.nsw_readme));
					values.clear();
					
					values.put("item_id", id2);
					values.put("name", docIV);
					values.put("folder", 0);
					values.put("parent_id", "__ROOT__");
					values.put("icon", "document");
					values.put("create_timestamp", DateFormats.utcFormat.format(date));
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
				 	
					WalletStore.database.insertOrThrow("nswallet_items", null, values);
                    // Sample field weights 100, 200, 300 follow the same spacing saveFieldValue
                    // uses.
                    final String idField = WalletStore.newFieldId();
                    final byte[] value = instance.encryptText(WalletStore.resources.getString(R.string.nsw_notehelp));
					values.clear();
					
					values.put("item_id", id2);
					values.put("field_id", idField);
					values.put("type", "NOTE");
					values.put("value", value);
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
					values.put("sort_weight", 100);
					
					WalletStore.database.insertOrThrow("nswallet_fields", null, values);
                    final String id3 = BackupManager.randomString(8);
                    final byte[] creditcardIV = instance.encryptText(WalletStore.resources.getString(R.string.nsw_ccsample));
					values.clear();
					
					values.put("item_id", id3);
					values.put("name", creditcardIV);
					values.put("folder", 0);
					values.put("parent_id", id0);
					values.put("icon", "visa");
					values.put("create_timestamp", DateFormats.utcFormat.format(date));
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
				 	
					WalletStore.database.insertOrThrow("nswallet_items", null, values);
                    final String fieldId0 = WalletStore.newFieldId();
                    final byte[] value0 = instance.encryptText("1234 5678 XXXX XXXX");
					values.clear();
					
					values.put("item_id", id3);
					values.put("field_id", fieldId0);
					values.put("type", "CARD");
					values.put("value", value0);
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
					values.put("sort_weight", 100);
					
					WalletStore.database.insertOrThrow("nswallet_fields", null, values);
                    final String fieldId1 = WalletStore.newFieldId();
                    final byte[] value1 = instance.encryptText("5555");
					values.clear();
					
					values.put("item_id", id3);
					values.put("field_id", fieldId1);
					values.put("type", "PINC");
					values.put("value", value1);
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
					values.put("sort_weight", 200);
					
					WalletStore.database.insertOrThrow("nswallet_fields", null, values);
                    final String fieldId2 = WalletStore.newFieldId();
                    // The expiry sample uses the eight-digit form that loadExpiredItems reads as
                    // year, month and day.
                    final byte[] value2 = instance.encryptText("20140605");
					values.clear();
					
					values.put("item_id", id3);
					values.put("field_id", fieldId2);
					values.put("type", "EXPD");
					values.put("value", value2);
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
					values.put("sort_weight", 300);
					
					WalletStore.database.insertOrThrow("nswallet_fields", null, values);
                    final String id4 = BackupManager.randomString(8);
                    final byte[] contactIV = instance.encryptText(WalletStore.resources.getString(R.string.nsw_support));
					values.clear();
					
					values.put("item_id", id4);
					values.put("name", contactIV);
					values.put("folder", 0);
					values.put("parent_id", id1);
					values.put("icon", "medical");
					values.put("create_timestamp", DateFormats.utcFormat.format(date));
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
 
					WalletStore.database.insertOrThrow("nswallet_items", null, values);
                    final String fieldId3 = WalletStore.newFieldId();
                    final byte[] value3 = instance.encryptText("support@sample-wallet.example");
					values.clear();
					
					values.put("item_id", id4);
					values.put("field_id", fieldId3);
					values.put("type", "MAIL");
					values.put("value", value3);
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
					values.put("sort_weight", 100);
					
					WalletStore.database.insertOrThrow("nswallet_fields", null, values);
                    final String fieldId4 = WalletStore.newFieldId();
                    final byte[] value4 = instance.encryptText("www.sample-wallet.example");
					values.clear();
					
					values.put("item_id", id4);
					values.put("field_id", fieldId4);
					values.put("type", "LINK");
					values.put("value", value4);
					values.put("change_timestamp", DateFormats.utcFormat.format(date));
					values.put("sort_weight", 200);

		    		WalletStore.database.insertOrThrow("nswallet_fields", null, values);

                    /* set current wallet item to root */
		        	this.currentFolder = this.getItemById("__ROOT__");
					
		        	this.updateTimestamp(date);
		    	    WalletStore.database.setTransactionSuccessful();
		    	    BackupManager.markDataChanged();
		        }
		        catch (Exception e) {
		            Log.e("nswallet", "NSWalletMain.createRootItem: " + e.getMessage());
		        }
			    WalletStore.database.endTransaction();
			}
	}

	@Override
	public final String getValueType(final String typeCode) {
		
		// Returns the value type of a live label. An unknown code or a failed query gives text.
		String type = "text";
    	Cursor cursor = null;
	    final String sql = "SELECT value_type FROM nswallet_labels WHERE field_type=? AND deleted='0' ;";

	    try {
			cursor = WalletStore.database.rawQuery(sql, new String[] { typeCode });
	        cursor.moveToNext();
	        if (!cursor.isAfterLast()) {
	    		type = cursor.getString(cursor.getColumnIndex("value_type"));
	            cursor.moveToNext();
	        }
	        else {
	    		type = "text"; 
	        }
		}
		catch (Exception e) {
			Log.e("nswallet", "NSWalletMain.getValueTypeByFieldType: " + e.getMessage());
	    }
        if(cursor != null && !cursor.isClosed()) {
	    	cursor.close();
        }
	    return type;
	}

	@Override
	public final ArrayList listAll() {
		
		ArrayList items = null;
		
		// The root cache is used only while rootCacheDirty is false.
		if(this.currentFolder.id.toString().compareTo("__ROOT__") == 0 && cachedRootItems != null && !WalletStore.rootCacheDirty) {
			items = cachedRootItems;
		}
		else {
	    	if(this.currentFolder.id.equals("__MOST__")) {
	    		final ArrayList temps = new ArrayList();
	    		// Most viewed and recent entries come from usageTracker as id and path pairs. Ids
	    		// with no row are removed from the history as they are found.
	    		ArrayList ids = WalletStore.usageTracker.getMostClicked();
                if(ids.size() != 0) {
                	Iterator i = ids.iterator(); 
                    while(i.hasNext()) {
   		                String pair[] = (String[])i.next();
    		        	WalletItem temp = this.getItemById(pair[0]);
    		        	if(temp == null) {
    		        		/* this item doesn't exist anymore */
    		        		WalletStore.usageTracker.deleteItem(pair[0]);
    		        	}
    		        	else {
    		        		temp.parentId = "__MOST__";
    		        		temp.path = pair[1];
    			    		temps.add(temp);
    		        	}
                    }
                    return temps;
            	}
	    	}
	    	else if(this.currentFolder.id.equals("__RCNT__")) {
    		    final ArrayList temps = new ArrayList();
                final ArrayList ids = WalletStore.usageTracker.getMostRecent();
                if(ids.size() != 0) {
                	final Iterator i = ids.iterator(); 
                    while(i.hasNext()) {
		                String pair[] = (String[])i.next();
    		        	WalletItem temp = this.getItemById(pair[0]);
    		        	if(temp == null) {
    		        		/* this item doesn't exist anymore */
    		        		WalletStore.usageTracker.deleteItem(pair[0]);
    		        	}
    		        	else {
    		        		temp.parentId = "__RCNT__";
    		        		temp.path = pair[1];
    			    		temps.add(temp);
    		        	}
                    }
                    return temps;
            	}
	    	}
	    	else if(this.currentFolder.id.equals("__SRCH__")) {
	    	    /* first entry is the search query, the rest are item ids */
                final ArrayList pairs = WalletStore.usageTracker.getSearches();
		        items = new ArrayList();
	    		
                if(pairs.size() > 0) {
    	    		this.searchQuery = (String)pairs.get(0);
                    for(int j = 1; j < pairs.size(); j++) {
						final String term = (String)pairs.get(j);
						final WalletItem temp = this.getItemById(term);
			        	// One vanished id discards all stored searches and stops, returning the
			        	// hits collected so far.
			        	if(temp == null) {
			        		/* this item doesn't exist anymore */
			        		WalletStore.usageTracker.clearSearches();
			        		break;
			        	}
			        	else {
			        		temp.parentId = "__SRCH__";
				    		items.add(temp);
			        	}
                    }
            	}
	    	}
	    	else if(this.currentFolder.id.equals("__EXPD__")) {
	        	// Returns the list filled by the last root listing with the expired preference on.
	        	items = this.expiredList;
	    	}
	        else {
	        	int status = 0;
	            Cursor cursor = null;
	    		try {
		        	// Real folders list their live children through getItemById, sorted by
		        	// WalletItem's natural order.
		        	final String sql = "SELECT parent_id, item_id FROM nswallet_items WHERE parent_id=? AND deleted='0';";
		            cursor = WalletStore.database.rawQuery(sql, new String[] { this.currentFolder.id });
		            items = new ArrayList(cursor.getCount());
		            cursor.moveToNext();
		            while(!cursor.isAfterLast()) {
		        		final String tempId = cursor.getString(cursor.getColumnIndex("item_id"));
		        		final WalletItem temp = this.getItemById(tempId);
			    		items.add(temp);
		                cursor.moveToNext();
		            }
		        	Collections.sort(items);
		        }
		        catch (Exception e) {
				    Log.e("nswallet", "NSWalletMain.getItemsList: " + e.getMessage());
		        }
		        if(cursor != null && !cursor.isClosed())
		        	cursor.close();
	        	// cachedRootItems is the same list object that is returned, so the virtual folders
	        	// inserted below belong to both.
	        	if(this.currentFolder.id.toString().compareTo("__ROOT__") == 0) {
	        		WalletStore.cachedRootItems = items;
	        		int insertPos = 0;
		        	boolean expiry = false;
		        	boolean recent = false;
		        	boolean most = false;
		        	most = AppInstance.getDefaultPreferences().getBoolean("mostly", false);
		        	recent = AppInstance.getDefaultPreferences().getBoolean("recently", false);
		        	expiry = AppInstance.getDefaultPreferences().getBoolean("expired", false);
		        	// The expiring folder appears only when the expired preference is on and at
		        	// least one item qualifies under expired_list.
		        	if(expiry) {
			        	/* load expired items to be displayed in root folder */
    	            	this.expiredList = new ArrayList();
    	            	this.loadExpiredItems();
    	            	if(this.expiredList.size() > 0) {
    	            		/* sort items */
    	            	    Collections.sort(this.expiredList, new KeyOrderComparator(this));
    	            	    status = 1;
    		            }
    	            	else
    	            		status =  0;
		        	}
         			if(expiry && status == 1) {
         				status = 1;
    		        }
    	            else
    	            	status = 0;
        			
		        	// Enabled virtual folders go at the top in this order: recent, most viewed,
		        	// expiring, then search when searches are stored.
		        	if(recent) {
			    		WalletStore.cachedRootItems.add(insertPos++, this.createRecentFolder());
		            }
		        	if(most) {
			    		WalletStore.cachedRootItems.add(insertPos++, this.createMostViewedFolder());
		            }
		        	if(status == 1) {
			    		WalletStore.cachedRootItems.add(insertPos++, this.createExpiringFolder());
		            }
		    		if(WalletStore.usageTracker.hasSearches()) {
			    		WalletStore.cachedRootItems.add(insertPos, this.createSearchFolder());
		            }
		        	items = WalletStore.cachedRootItems;
	        	}
	        }
	    }
    	return items;
	}

	@Override
	public final ArrayList listFields() {
		
		return this.getFields(this.currentFolder.id);
	}

	@Override
	public final void search(final String query) {
	
		// Searches the whole tree from a stub with the root id. listAll reads the results back
		// through the search folder.
		final WalletItem item = new WalletItem();
		item.id = "__ROOT__";
		
		WalletStore.usageTracker.clearSearches();
		this.searchItems(item, query);
		return;
	}

	@Override
	public final void exportTxt(final String itemId) {
			    	     
		// Appends to the file named by export_to_file: for each item, a bracketed path line, then
		// one line per field, with multi-line values split by formatMultiline. Subfolders follow
		// the items of each level. Output is only appended, so clearTxtExport empties the file
		// between exports.
		final String fp = AppInstance.getDefaultPreferences().getString("export_to_file", null);
		final String separator = System.getProperty("line.separator");
	    
    	boolean hasFolder = false;
		final ArrayList secrets = this.getChildren(itemId);
		final Iterator k = secrets.iterator(); 
	    while(k.hasNext()) {
	    	final WalletItem secret = (WalletItem)k.next();
			if(!secret.isFolder) {
				WalletStore.appendLine(this.buildPath(secret), fp);
		    	final ArrayList pairs = this.getFields(secret.id);
		    	final Iterator i = pairs.iterator(); 
			    while(i.hasNext()){
			    	final CsvRecord pair = (CsvRecord)i.next();
			    	// Only values containing the platform line separator take the multi-line path.
			    	if(pair.value.contains(separator)) {
		    		    final ArrayList fields = WalletStore.formatMultiline(pair);
		    		    final Iterator j = fields.iterator(); 
    				    while(j.hasNext()) {
				    	    final String textLine = (String)j.next();
							WalletStore.appendLine(textLine, fp);
    				    }
			    	}
			    	else {
						WalletStore.appendLine("      " + pair.label + ": " + pair.value, fp);
			    	}
			    }
			}
			else {
	        	if(secret.isFolder)
	        		hasFolder = true;
			}
	    }
	    if(hasFolder) {
	        final Iterator l = secrets.iterator(); 
	        while(l.hasNext()) {
	        	final WalletItem secret = (WalletItem)l.next();
	        	if(secret.isFolder)
	        		/* recursive enumeration of directories */
	        		this.exportTxt(secret.id);
	        }
	    }

		return;
	}

	@Override
	public final boolean hasOldPasswordField() {
		
		return WalletStore.hasOldPassword(this.currentFolder.id);
	}

	@Override
	public final int getStorageType() {
		
		return this.storageType;
	}

	@Override
	public final void close() {
		
        /* close database */
        try {
		    // Closes the shared database and usage tracker, marks the root cache stale and wipes
		    // this instance's credentials. The data cannot be read again until initialize and
		    // login run.
		    if(WalletStore.database != null && WalletStore.database.isOpen()) {
			    WalletStore.database.close();
			    WalletStore.database = null;
		    }
			if(WalletStore.usageTracker != null)
				WalletStore.usageTracker.close();
        }
        catch (Exception e) {
        	Log.e("nswallet", "NSWalletMain.close: " + e.getMessage());
        }
   		WalletStore.rootCacheDirty = true;
   		WalletStore.cachedRootItems = null;
		this.password = "";
		this.passwordHash = "";
		this.reencryptionCount = -1;
	}
	
	@Override
	public final boolean isChanged() {
        
        Cursor cursor = null;
 	    boolean empty = true;
        try {
        	// Returns true when no root row exists or when the query fails; createWallet only
        	// writes a new wallet in that case.
        	cursor = WalletStore.database.rawQuery("SELECT item_id FROM nswallet_items WHERE item_id='__ROOT__';", null);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
            	empty = false;
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
        	Log.getStackTraceString(e);
            Log.e("nswallet", "NSWalletMain.isRootEmpty: " + e.getMessage());
        }
	    finally {
		    if(cursor != null && !cursor.isClosed())
			    cursor.close();
	    }
        return empty;
	}
	
	@Override
    public final boolean parsePendingXmlHasConflicts() {
        
        // Parses the staged importFile again. A missing file counts as no conflict, and importFile
        // must be set first.
        return (!this.importFile.exists()) ? false : this.parseXmlHasConflicts(this.importFile);
    }

	@Override
	public final void clearDataExceptRoot() {
        
	    /* clear database except the root item */
    	try {
    	    // Hard-deletes every item except the root, then all fields and custom labels, outside
    	    // any transaction, and clears stored searches. System labels and the root stay, so the
    	    // password still works.
    	    WalletStore.database.delete("nswallet_items", "item_id != ?", new String[] {"__ROOT__"});
    	}
   	    catch (Exception e) {
   	    	e.printStackTrace();
   	    }
    	WalletStore.clearFields();
    	WalletStore.clearLabels();
    	if(WalletStore.usageTracker != null) {
            WalletStore.usageTracker.clearSearches();
    	}
    }

	@Override
	public final void clearData() {
        
	    /* clear database */
    	try {
    	    // Hard-deletes every item including the root, all fields and custom labels, and clears
    	    // stored searches. Only the system labels and properties are left.
    	    WalletStore.database.delete("nswallet_items", null, null);
    	}
   	    catch (Exception e) {
   	    	e.printStackTrace();
   	    }
    	WalletStore.clearFields();
    	WalletStore.clearLabels();
    	if(WalletStore.usageTracker != null) {
            WalletStore.usageTracker.clearSearches();
    	}
    }

	@Override
	public final boolean isCsvValid() {
		
		// True unless a parsed field is flagged invalid. A missing or empty parse also counts as
		// valid.
		if(this.itemsList != null && this.itemsList.size() > 0) {
		    final Iterator i = this.itemsList.iterator();
		    while(i.hasNext()) {
		    	final WalletItem item = (WalletItem)i.next();
		    	final Iterator j = item.fields.iterator();
		    	while(j.hasNext()) {
		    		final CsvRecord field = (CsvRecord)j.next();
		    		if(field.isInvalid()) {
		    			return false;
		    		}
		    	}
		    }
		}
		return true;
	}
}
