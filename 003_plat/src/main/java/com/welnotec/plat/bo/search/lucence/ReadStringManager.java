/*
 * Picks a text extractor by the path's lowercase extension, e.g. "Plan.PDF" goes to ReadPDF, and
 * returns that extractor's text. A null or blank path, or an extension with no extractor, yields
 * an empty string rather than null.
 */
package com.welnotec.plat.bo.search.lucence;

public class ReadStringManager {
	public static String readStringFromFile(String filepath) {
		if (filepath == null || "".equals(filepath.trim())) {
			return "";
		}

		ReadStringFromFile readStringFromFile = null;

		String lowerPath;

		if ((lowerPath = filepath.toLowerCase()).endsWith(".doc")) {
			readStringFromFile = new ReadWord();
		} else if (lowerPath.endsWith(".ppt")) {
			readStringFromFile = new ReadPPT();
		} else if (lowerPath.endsWith(".xls")) {
			readStringFromFile = new ReadExcel();
		} else if (lowerPath.endsWith(".pdf")) {
			readStringFromFile = new ReadPDF();
		} else if (lowerPath.endsWith(".txt") || lowerPath.endsWith(".html")
				|| lowerPath.endsWith(".htm") || lowerPath.endsWith(".mhtml")
				|| lowerPath.endsWith(".mht") || lowerPath.endsWith(".log")
				|| lowerPath.endsWith(".xml")) {
			readStringFromFile = new ReadText();
		}
		
		if(readStringFromFile==null){
			return "";
		}

		return readStringFromFile.readStringFromFile(filepath);
	}
}
