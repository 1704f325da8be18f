/*
 * Wraps one DODataSource. Construction makes it DAOUtil's current source, and begin, end and
 * rollback forward to its connection registration, closing with commit, and rollback. A null
 * source turns all three into no-ops.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: Transaction</p>
 * <p>Description: 事务处理类</p>
 *
 */
public class Transaction {
	
	private DODataSource currentDDS;

	private static Log log = LogFactory.getLog(Transaction.class);

	/**
	 * Transaction的构造函数，设置当前使用的DODataSource。
	 * @param dds DODataSource
	 */
	public Transaction(DODataSource dds) {
		currentDDS = dds;
		// The switch happens here, so creating a Transaction changes DAOUtil's current source even
		// if begin is never called.
		DAOUtil.currentDataSource(dds);
	}

	/**
	 * 取得事务处理
	 * @param service DOService
	 * @return Transaction
	 */
	public static Transaction getTransaction(DOService service) {
		return new Transaction(service.getBo().getDataBase());
	}


	/**
	 * Begin 事务处理
	 */
	public void begin() {
		if (currentDDS != null)
			currentDDS.registerConnection(true);
	}

	/**
	 * Commit 事务处理
	 */
	public void end() {
		if (currentDDS != null)
			currentDDS.closeContextCon(true);
	}

	/**
	 * Rollback 事务处理
	 */
	public void rollback() {
		if (currentDDS != null)
			currentDDS.rollBack();
	}

}
