package com.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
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
		public final static Property Id = new Property(0, String.class, "id", true, "ID");
		public final static Property DisplayName = new Property(1, String.class, "displayName", false, "DISPLAY_NAME");
		public final static Property PhoneNum = new Property(2, String.class, "phoneNum", false, "PHONE_NUM");
		public final static Property PhoneNumList = new Property(3, String.class, "phoneNumList", false, "PHONE_NUM_LIST");
		public final static Property PinYin = new Property(4, String.class, "pinYin", false, "PIN_YIN");
		public final static Property Sort_key = new Property(5, String.class, "sort_key", false, "SORT_KEY");
		public final static Property HeaderWord = new Property(6, String.class, "headerWord", false, "HEADER_WORD");
		public final static Property Area = new Property(7, String.class, "area", false, "AREA");
	}

	public KaguPhonesDao(DaoConfig config) {
		super(config);
	}

	public KaguPhonesDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"KAGU_PHONES\" (" + //
				"\"ID\" TEXT PRIMARY KEY ," + // 0: id
				"\"DISPLAY_NAME\" TEXT," + // 1: displayName
				"\"PHONE_NUM\" TEXT," + // 2: phoneNum
				"\"PHONE_NUM_LIST\" TEXT," + // 3: phoneNumList
				"\"PIN_YIN\" TEXT," + // 4: pinYin
				"\"SORT_KEY\" TEXT," + // 5: sort_key
				"\"HEADER_WORD\" TEXT," + // 6: headerWord
				"\"AREA\" TEXT);"); // 7: area
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KAGU_PHONES\"";
		db.execSQL(sql);
	}

	private static String[] values(KaguPhones entity) {
		return new String[] { entity.getId(), entity.getDisplayName(), entity.getPhoneNum(), entity.getPhoneNumList(),
				entity.getPinYin(), entity.getSort_key(), entity.getHeaderWord(), entity.getArea() };
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, KaguPhones entity) {
		stmt.clearBindings();
		String[] values = values(entity);
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				stmt.bindString(i + 1, values[i]);
			}
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, KaguPhones entity) {
		stmt.clearBindings();
		String[] values = values(entity);
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				stmt.bindString(i + 1, values[i]);
			}
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public KaguPhones readEntity(Cursor cursor, int offset) {
		KaguPhones entity = new KaguPhones();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, KaguPhones entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setDisplayName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setPhoneNum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setPhoneNumList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setPinYin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setSort_key(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setHeaderWord(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setArea(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
	}

	@Override
	protected final String updateKeyAfterInsert(KaguPhones entity, long rowId) {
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
