/*
 * SQLiteOpenHelper at schema version 2 that creates the mritems and searchitems tables read by
 * ItemHistoryDb.
 */
package com.lanrara.nswallet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class SecDbHelper extends SQLiteOpenHelper {
	
	public SecDbHelper(final Context context, final String databaseName) {
		super(context, databaseName, null, 2);
	}
	
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE mritems (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT NOT NULL, click_count INTEGER, recent_viewed INTEGER, path TEXT);");
		db.execSQL("CREATE TABLE searchitems (_id INTEGER PRIMARY KEY AUTOINCREMENT, search_id TEXT NOT NULL, find_string TEXT, item_field INTEGER);");
		// The index serves the item_id=? queries, updates and deletes in ItemHistoryDb.
		db.execSQL("CREATE INDEX item_idx ON mritems(item_id)");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// An upgrade only adds searchitems, so a version-1 database must already hold mritems. The
		// statement matches the one in onCreate.
		if (newVersion > oldVersion) {
			Log.d("OLOLOG db", "onUpgrade()");
			db.execSQL("CREATE TABLE searchitems (_id INTEGER PRIMARY KEY AUTOINCREMENT, search_id TEXT NOT NULL, find_string TEXT, item_field INTEGER);");
		}
	}
	
}
