/*
 * JUnit 3 test that creates a LuceneManager and passes a fixed uid and a .doc file path to
 * createIndex.
 */
package com.welnotec.plat.bo.search.luceneold;

import junit.framework.TestCase;

public class LuceneManagerTest extends TestCase {

	public void testCreateIndex(){
		LuceneManager lm = new LuceneManager();
		String filename = "F:\\work\\workspace\\exedop\\.deployables\\exedo\\upload\\文档管理概要设计说明书1.doc";
		lm.createIndex("111111", filename);
	}
}
