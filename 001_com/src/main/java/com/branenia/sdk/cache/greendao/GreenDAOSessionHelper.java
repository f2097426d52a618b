package com.branenia.sdk.cache.greendao;

import com.branenia.branenia_inc.examplea.dao.DaoSession;
import com.branenia.sdk.cache.IDAOSession;

/**
 * Delegates session method calls to a GreenDAO session object.
 * 
 */
class GreenDAOSessionHelper implements IDAOSession {

	private DaoSession session;

	public GreenDAOSessionHelper(DaoSession session) {
		this.session = session;
	}

	public Object getRaw() {
		return session;
	}

	/**
	 * Delegates to the GreenDAO DaoSession transaction, so the runnable's DAO calls commit or roll
	 * back together.
	 */
	public void runInTx(Runnable runable) {
		session.runInTx(runable);
	}
}
