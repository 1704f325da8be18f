/*
 * Extracts a Word .doc file's text with WordExtractor; any exception prints its trace and yields
 * "".
 */
package com.welnotec.plat.bo.search.luceneold;

import java.io.FileInputStream;

import org.textmining.text.extraction.WordExtractor;

public class ReadWord implements ReadStringFromFile {

	public ReadWord() {
	}

	public String readStringFromFile(String filePath) {
		WordExtractor extractor = null;
		try {
			extractor = new WordExtractor();
			FileInputStream in = new FileInputStream(filePath);
			try {
				return extractor.extractText(in);
			} finally {
				// Runs even after the return above, so the stream is closed on success as well as
				// on failure.
				in.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		return "";		
	}

}
