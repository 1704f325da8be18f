/*
 * Wraps one DODataSource. The constructor makes it DAOUtil's current data source; begin registers
 * a connection, end closes the context connection and rollback rolls back. Each of the three
 * returns at once when the data source is null.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Transaction {
	private DODataSource currentDDS;
	private static Log log = LogFactory.getLog(Transaction.class);

	public Transaction(DODataSource _dds) {
		super();
		currentDDS = _dds;

		// Runs even when _dds is null, passing null to DAOUtil.
		DAOUtil.currentDataSource(currentDDS);
	}

	/**
	 * Takes the data source from the service's BO database; a null service or BO throws
	 * NullPointerException.
	 */
	public static Transaction getTransaction(DOService ds) {
		return new Transaction(ds.getBo().getDataBase());
	}

	public void begin() {
		if (currentDDS == null)
			return;
		log.info("In Transaction Mode::::: Open a Connection!!!!!!!!!!!!!!!!!!!!!");
		this.currentDDS.registerConnection(true);

	}

	public void end() {
		if (currentDDS == null) {
			return;

		}
		log.info("In Transaction Mode::::: Close a Connection  !!!!!!!!!!!!!!!!!!!!!");
		currentDDS.closeContextCon(true);
	}

	public void rollback() {
		if (currentDDS == null) {
			return;
		}
		log.info("In Transaction Mode::::: rollback !!!!!!!!!!!!!!!!!!!!!");
		currentDDS.rollBack();
	}
}
