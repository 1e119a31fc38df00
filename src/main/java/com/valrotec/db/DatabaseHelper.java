/*
 * Opens the app's SQLite message store, creating a table that maps integer ids to text, and reads
 * single rows by id.
 */
package com.valrotec.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's message store (msg_db): texts kept by id (10: the share text).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The table holds an integer primary key id and a text column called string.
	 */
	private static final String TABLE = "msg";

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run on a database file that already has the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, string TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The row of the given id (columns id, string). */
	public Cursor getCursor(int id) {
		// The id is bound as a parameter, not spliced into the SQL. The cursor is empty when no
		// row matches, and the caller must close it.
		return getReadableDatabase().rawQuery("SELECT id, string FROM " + TABLE + " WHERE id = ?",
				new String[] { String.valueOf(id) });
	}
}
