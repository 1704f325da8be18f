/*
 * Common contract: given a file path, return that file's extracted text as one string.
 */
package com.welnotec.plat.bo.search.luceneold;

public interface ReadStringFromFile {

	public String readStringFromFile(String filePath);
	
}
