/*
 * Common contract for extractors that return a file's plain text.
 */
package com.welnotec.plat.bo.search.lucence;

public interface ReadStringFromFile {
	public String readStringFromFile(String filename);
}
