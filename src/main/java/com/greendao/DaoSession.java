/*
 * Builds the per-session KaguPhonesDao from the master's shared config and exposes it to callers.
 */
package com.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of DAOs (greenDAO 3 generator form).
 */
public class DaoSession extends AbstractDaoSession {

	private final KaguPhonesDao kaguPhonesDao;

	public DaoSession(Database db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// Cloned so each session gets its own identity scope instead of sharing one through the
		// master's map.
		DaoConfig kaguPhonesDaoConfig = daoConfigMap.get(KaguPhonesDao.class).clone();
		kaguPhonesDaoConfig.initIdentityScope(type);
		kaguPhonesDao = new KaguPhonesDao(kaguPhonesDaoConfig, this);
		// Lets generic session calls given a KaguPhones entity reach this DAO.
		registerDao(KaguPhones.class, kaguPhonesDao);
	}

	public KaguPhonesDao getKaguPhonesDao() {
		return kaguPhonesDao;
	}
}
