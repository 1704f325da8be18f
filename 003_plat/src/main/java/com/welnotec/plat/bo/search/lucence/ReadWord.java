/*
 * Extracts the text of a Word .doc file through WordExtractor and closes the stream afterwards;
 * any exception is printed and an empty string is returned.
 */
package com.welnotec.plat.bo.search.lucence;

import java.io.FileInputStream;

import org.textmining.text.extraction.WordExtractor;

public class ReadWord implements ReadStringFromFile {

	public String readStringFromFile(String filepath) {
		try {
			WordExtractor oWordExtractor;

			oWordExtractor = new WordExtractor();

			FileInputStream fis = new FileInputStream(filepath);
			try {
				return oWordExtractor.extractText(fis);
			} finally {
				fis.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
