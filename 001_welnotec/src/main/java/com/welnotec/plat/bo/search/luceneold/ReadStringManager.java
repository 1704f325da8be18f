/*
 * Picks a reader by file extension and returns its text; a null, blank or unrecognised path gives
 * "".
 */
package com.welnotec.plat.bo.search.luceneold;

public class ReadStringManager {

	public static String readStringFromFile(String filePath) {

		String result = "";

		if (filePath == null || "".equals(filePath.trim())) {
			return result;
		}

		ReadStringFromFile temp = null;

		// Lower-casing makes matching case-insensitive, so "Plan.PDF" becomes "plan.pdf" and goes
		// to ReadPDF.
		String lowerPath = filePath.toLowerCase();

		if (lowerPath.endsWith(".doc")) {
			temp = new ReadWord();
		} else if (lowerPath.endsWith(".ppt")) {
			temp = new ReadPPT();
		} else if (lowerPath.endsWith(".xls")) {
			temp = new ReadExcel();
		} else if (lowerPath.endsWith(".pdf")) {
			temp = new ReadPDF();
		} else if (lowerPath.endsWith(".txt") || lowerPath.endsWith(".html")
				|| lowerPath.endsWith(".htm") || lowerPath.endsWith(".mhtml")
				|| lowerPath.endsWith(".mht") || lowerPath.endsWith(".log")
				|| lowerPath.endsWith(".xml")) {
			// Text, HTML, MHTML, log and XML files all go to the same GBK text reader.
			temp = new ReadText();
		}

		if (temp == null) {
			return result;
		}

		result = temp.readStringFromFile(filePath);

		return result;
	}
}
