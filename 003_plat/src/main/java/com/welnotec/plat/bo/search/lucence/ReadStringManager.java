package com.welnotec.plat.bo.search.lucence;

public class ReadStringManager {
	/**
	 * Picks a reader by file extension. A blank path or an unlisted extension gives "".
	 */
	public static String readStringFromFile(String filepath) {
		if (filepath == null || "".equals(filepath.trim())) {
			return "";
		}

		ReadStringFromFile readStringFromFile = null;

		String temp;

		// Matching is case-insensitive, so "A.DOC" matches, while ".docx" matches nothing.
		if ((temp = filepath.toLowerCase()).endsWith(".doc")) {
			readStringFromFile = new ReadWord();
		} else if (temp.endsWith(".ppt")) {
			readStringFromFile = new ReadPPT();
		} else if (temp.endsWith(".xls")) {
			readStringFromFile = new ReadExcel();
		} else if (temp.endsWith(".pdf")) {
			readStringFromFile = new ReadPDF();
		} else if (temp.endsWith(".txt") || temp.endsWith(".html")
				|| temp.endsWith(".htm") || temp.endsWith(".mhtml")
				|| temp.endsWith(".mht") || temp.endsWith(".log")
				|| temp.endsWith(".xml")) {
			readStringFromFile = new ReadText();
		}
		
		if(readStringFromFile==null){
			return "";
		}

		return readStringFromFile.readStringFromFile(filepath);
	}
}
