/*
 * Groups index operations for BO instances keyed by instance uid, with a fixed index directory
 * constant; createIndex is synchronized, so concurrent calls on one manager run one at a time.
 */
package com.welnotec.plat.bo.search.luceneold;

import java.util.ArrayList;
import java.util.List;

public class LuceneManager {
	public final static String INDEX_DIR = "c:\\index";

	// ~ Methods
	// ==============================================================================

	/**
	 * 为BO实例创建索引.
	 * 
	 * 
	 * @param instanceUid
	 * @param document
	 */
	public synchronized void createIndex(String instanceUid, String document) {

	}
	
	public void deleteIndex(String instanceUid){
		
	}

	/**
	 * 根据关键字检索BO实例
	 */
	public List searchBOInstanceUids(String keyword) {
		// A new list is built on each call, so a caller's changes never reach later results.
		List boInstanceUid = new ArrayList();

		return boInstanceUid;
	}
}
