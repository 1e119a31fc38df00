/*
 * Maps KaguPhones to the KAGU_PHONES table with a text primary key. One fixed column order ties
 * together the Properties indices, the CREATE TABLE statement, the bind indices in bindValues and
 * the cursor offsets in readEntity, so changing a column means changing all four. Keys come from
 * the entity itself, never from SQLite's row id.
 */
package com.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "KAGU_PHONES". The key (ID) may be null: contacts are stored without one.
 */
public class KaguPhonesDao extends AbstractDao<KaguPhones, String> {

	public static final String TABLENAME = "KAGU_PHONES";

	/**
	 * Properties of entity KaguPhones.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Index 0 and the fourth argument true mark ID as the primary key; the other properties
		 * follow in column order 1 to 7.
		 */
		public final static Property Id = new Property(0, String.class, "id", true, "ID");
		public final static Property DisplayName = new Property(1, String.class, "displayName", false, "DISPLAY_NAME");
		public final static Property PhoneNum = new Property(2, String.class, "phoneNum", false, "PHONE_NUM");
		public final static Property PhoneNumList = new Property(3, String.class, "phoneNumList", false, "PHONE_NUM_LIST");
		public final static Property PinYin = new Property(4, String.class, "pinYin", false, "PIN_YIN");
		public final static Property Sort_key = new Property(5, String.class, "sort_key", false, "SORT_KEY");
		public final static Property HeaderWord = new Property(6, String.class, "headerWord", false, "HEADER_WORD");
		public final static Property Area = new Property(7, String.class, "area", false, "AREA");
	}

	public KaguPhonesDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db) {
		// SQLite allows NULL in more than one row of a TEXT PRIMARY KEY column, so rows stored
		// without an id still insert.
		db.execSQL("CREATE TABLE \"KAGU_PHONES\" (\"ID\" TEXT PRIMARY KEY, \"DISPLAY_NAME\" TEXT, \"PHONE_NUM\" TEXT,"
				+ " \"PHONE_NUM_LIST\" TEXT, \"PIN_YIN\" TEXT, \"SORT_KEY\" TEXT, \"HEADER_WORD\" TEXT, \"AREA\" TEXT);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db) {
		// IF EXISTS makes this a no-op when the table was never created.
		db.execSQL("DROP TABLE IF EXISTS \"KAGU_PHONES\"");
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, KaguPhones entity) {
		// Clearing first matters because statements are reused: a null field must not keep the
		// previous entity's value, and unbound parameters read as NULL.
		stmt.clearBindings();
		String[] values = { entity.getId(), entity.getDisplayName(), entity.getPhoneNum(), entity.getPhoneNumList(),
				entity.getPinYin(), entity.getSort_key(), entity.getHeaderWord(), entity.getArea() };
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				// Parameters are 1-based, so values[0] (ID) binds at 1; an entity with only
				// displayName set binds just index 2.
				stmt.bindString(i + 1, values[i]);
			}
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, KaguPhones entity) {
		bindValues(new StandardDatabaseStatement(stmt), entity);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// ID is the first column, so the key sits at the offset itself.
		return cursor.getString(offset);
	}

	@Override
	public KaguPhones readEntity(Cursor cursor, int offset) {
		KaguPhones entity = new KaguPhones();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, KaguPhones entity, int offset) {
		entity.setId(cursor.getString(offset));
		entity.setDisplayName(cursor.getString(offset + 1));
		entity.setPhoneNum(cursor.getString(offset + 2));
		entity.setPhoneNumList(cursor.getString(offset + 3));
		entity.setPinYin(cursor.getString(offset + 4));
		entity.setSort_key(cursor.getString(offset + 5));
		entity.setHeaderWord(cursor.getString(offset + 6));
		entity.setArea(cursor.getString(offset + 7));
	}

	@Override
	protected final String updateKeyAfterInsert(KaguPhones entity, long rowId) {
		// Text keys are unrelated to the SQLite row id, so rowId is ignored and the entity's own
		// id, possibly null, is the key.
		return entity.getId();
	}

	@Override
	public String getKey(KaguPhones entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	public boolean hasKey(KaguPhones entity) {
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
