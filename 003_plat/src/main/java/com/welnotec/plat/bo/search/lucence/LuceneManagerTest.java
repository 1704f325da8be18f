/*
 * Indexes one Word file at a fixed local path under key 111111; nothing is asserted afterwards.
 */
package com.welnotec.plat.bo.search.lucence;

import junit.framework.TestCase;

public class LuceneManagerTest extends TestCase {

	public void testCreateIndex() {

		LuceneManager manager;

		manager = new LuceneManager();
		manager
				.createIndex(
						"111111",
						"F:\\work\\workspace\\project\\.deployables\\webapp\\upload\\文档管理概要设计说明书1.doc");
	}

}
