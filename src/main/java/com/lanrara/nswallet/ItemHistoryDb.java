/*
 * Records how often and how recently items are opened, and saved searches, in a local SQLite
 * database opened through SecDbHelper. One cursor over all mritems rows is opened in the
 * constructor and shared by findItem, maxRecentViewed, getMostClicked and getMostRecent. Each
 * write to mritems is followed by reloadCursor so that those readers see it. recordItemClick
 * stamps recent_viewed one above the current maximum, so larger stamps mean later views. Search
 * rows use their own short-lived cursors, and close must come last.
 */
package com.lanrara.nswallet;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ItemHistoryDb {

   /**
    * Column order fixes the indexes read below: 1 item_id, 2 click_count, 3 recent_viewed, 4 path.
    */
   private static final String[] ITEM_COLUMNS = new String[] { "_id", "item_id", 
   		"click_count", "recent_viewed", "path" };
   private static final String[] SEARCH_COLUMNS = new String[] { "_id", "search_id", 
   		"find_string", "item_field" };
	private SQLiteDatabase db;
	private SecDbHelper helper;	
	private Cursor cursor;
	
	public ItemHistoryDb() {
		helper = new SecDbHelper(AppInstance.getAppContext(), "secdb.sqlite3");
		try {
			db = helper.getWritableDatabase();
		} catch (SQLException sqe) {
			Log.d(this.toString(), "Error while getting database");
			// A database that cannot be opened is fatal: the SQLException becomes an Error, which
			// a catch of Exception does not stop.
			throw new Error("The end");
		}
		cursor = queryItems();
	}
	
	/**
	 * Scans the shared cursor for a row whose item_id equals the entry's title and leaves the
	 * cursor moved. The last match wins, and null means no row matched.
	 */
	private ListEntry findItem(ListEntry item) {
		ListEntry result = null;
		if (cursor.getCount() > 0) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						if (!cursor.isAfterLast()) {
							if (cursor.getString(1).equals(item.getTitle())) {
								result = new ListEntry(cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4));
							}
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private Cursor queryItems() {
		return db.query("mritems", ITEM_COLUMNS, null, null, null, null, null);
	}
	
	/**
	 * Returns the highest recent_viewed stamp, or 0 for an empty table, so the first recorded item
	 * gets 1.
	 */
	private int maxRecentViewed() {
		int result = 0;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				if (!cursor.isAfterLast()) {
					if (cursor.getInt(3) > result) {
						result = cursor.getInt(3);
					}
				}
			} while (cursor.moveToNext());
		}
		return result;
	}
	
	private void reloadCursor() {
		cursor.close();
		cursor = queryItems();
	}
	
	// Returns up to 10 {item_id, path} pairs, highest click count first.
	public final ArrayList getMostClicked() {
		int limit = 0, item = 0, size = 0;
		ArrayList result = new ArrayList();
		Map items = new HashMap();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				if (!cursor.isAfterLast()) {
					// Each key is a new array, and arrays hash by identity, so rows with equal
					// item_id and path never merge into one entry.
					items.put(new String[] { cursor.getString(1), cursor.getString(4) }, cursor.getInt(2));
				}
			} while (cursor.moveToNext());
		}
		// Because keys never collide, the row count equals the list size, so the limit cannot run
		// past the sorted list.
		if (cursor.getCount() > 10) {
			limit = 10;
		} else {
			limit = cursor.getCount();
		}
		ArrayList list = new ArrayList(items.entrySet());
		Collections.sort(list, new EntryCountComparator(this));
		for (item = 0, size = limit; item < size; ++item) {
			Map.Entry pair = (Map.Entry) list.get(item);
			result.add((String[]) pair.getKey());
		}
		return result;
	}
	
	public final void recordItemClick(ListEntry item) {
		// This local cursor hides the shared field and only tests whether the item already has a
		// row.
		Cursor cursor = db.query("mritems", ITEM_COLUMNS, 
				"item_id=?", 
				new String[] { item.getTitle() }, null, null, null);
		if (cursor.getCount() == 0) {
			final int rv = maxRecentViewed() + 1;
			ContentValues itemValues = new ContentValues();
			itemValues.put("item_id", item.getTitle());
			itemValues.put("recent_viewed", rv);
			itemValues.put("path", item.getPath());
			db.insert("mritems", null, itemValues);
			reloadCursor();
		} else if (cursor.getCount() > 0) {
			Log.d("OLOLOG", "updateItem()");
			// The shared cursor was reloaded after the last write, so findItem sees the row that
			// the query above found.
			ListEntry existingItem = findItem(item);
			final int rv = maxRecentViewed() + 1;
			// The count rises by one, for example 3 to 4, and the row is stamped as the latest
			// view.
			existingItem.setCount(existingItem.getCount() + 1);
			ContentValues itemValues = new ContentValues();
			itemValues.put("click_count", existingItem.getCount());
			itemValues.put("recent_viewed", rv);
			db.update("mritems", itemValues, 
					"item_id=?", new String[] { existingItem.getTitle() });
			reloadCursor();
		}
		cursor.close();
	}
	
	public final void deleteItem(String id) {
		ListEntry item = findItem(new ListEntry(id));
		if (item != null) {
			db.delete("mritems", "item_id=?", new String[] { id });
		}
		reloadCursor();
	}
	
	public final void addSearch(String id, String findString) {
		ContentValues val = new ContentValues();
		val.put("search_id", id);
		val.put("find_string", findString);
		val.put("item_field", 0);
		db.insert("searchitems", null, val);
	}
	
	// Returns up to 10 {item_id, path} pairs, most recently viewed first.
	public final ArrayList getMostRecent() {
		int limit = 0;
		ArrayList result = new ArrayList();
		try {
			Map items = new HashMap();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					if (!cursor.isAfterLast()) {
						// The values here are recent_viewed stamps, so the same descending
						// comparator puts the latest view first: stamps 3, 9, 5 sort as 9, 5, 3.
						items.put(new String[] { cursor.getString(1), cursor.getString(4) }, cursor.getInt(3));
					}
				} while (cursor.moveToNext());
			}
			ArrayList list = new ArrayList(items.entrySet());
			Collections.sort(list, new EntryCountComparator(this));
			int size = cursor.getCount();
			if (size > 10) {
				limit = 10;
			} else {
				limit = size;
			}
			for (int i = 0; i < limit; ++i) {
				Map.Entry pair = (Map.Entry) list.get(i);
				result.add((String[]) pair.getKey());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public final void close() {
		cursor.close();
		db.close();
		helper.close();
		Log.d("OLOLOG", "close secdb");
	}
	
	public final void clearSearches() {
		try {
			db.delete("searchitems", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final boolean hasSearches() {
		boolean result = false;
		Cursor cursor = db.query("searchitems", SEARCH_COLUMNS, null, null, null, null, null);
		result = (cursor.getCount() > 0);
		cursor.close();
		return result;
	}
	
	// First entry is the find string of the first row, followed by every row's search id.
	public final ArrayList getSearches() {
		ArrayList result = new ArrayList();
		Cursor cursor = db.query("searchitems", SEARCH_COLUMNS, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// This value is read before the loop, which restarts at the first row, so that row
			// gives both its find_string and its search_id.
			result.add(cursor.getString(2));
			do {
				if (!cursor.isAfterLast()) {
					result.add(cursor.getString(1));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result;
	}
	
}
