/*
 * Wraps a DaoSession behind the IDAOSession interface, handing back the raw session on request and
 * running work inside its transactions.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.branenia_inc.master_travel_ecomm.dao.DaoSession;
import com.branenia.sdk.cache.IDAOSession;

class GreenDAOSessionHelper implements IDAOSession{
	private DaoSession session;
	
	public GreenDAOSessionHelper(DaoSession sess) {
		this.session = sess;
	}
	
	@Override
	public Object getRaw() {
		return this.session;
	}

	@Override
	public void runInTx(Runnable runnable) {
		this.session.runInTx(runnable);		
	}

}
