/*
 * Sets up greenDAO for the single KAGU_PHONES table. The master registers KaguPhonesDao, and
 * newSession hands its config map to a DaoSession. DevOpenHelper builds or rebuilds the table as
 * the stored schema version demands.
 */
package com.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1), in greenDAO 3 generator form: knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Shared by the master and DevOpenHelper; raising it makes the helper run onUpgrade on
	 * existing databases.
	 */
	private static final int SCHEMA_VERSION = 1;

	public DaoMaster(SQLiteDatabase db) {
		super(new StandardDatabase(db), SCHEMA_VERSION);
		// Must happen before newSession, since DaoSession looks this DAO's config up in
		// daoConfigMap.
		registerDaoClass(KaguPhonesDao.class);
	}

	public DaoSession newSession() {
		return newSession(IdentityScopeType.Session);
	}

	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/** Creates the tables; drops and recreates them on upgrade. */
	public static class DevOpenHelper extends DatabaseOpenHelper {
		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			KaguPhonesDao.createTable(db);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			// Upgrading drops every stored row; the table is then recreated empty.
			KaguPhonesDao.dropTable(db);
			onCreate(db);
		}
	}
}
