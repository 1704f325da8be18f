package com.welnotec.plat.bo.search.lucence;

import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ReadExcel implements ReadStringFromFile {


	public ReadExcel() {

	}

	/**
	 * Joins text from every cell of every sheet, each followed by a space. Any error returns the
	 * text gathered so far.
	 */
	public String readStringFromFile(String filename) {
		StringBuffer buff = new StringBuffer();
		try {

			HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(filename));
			HSSFSheet sheet = null;
			HSSFRow row = null;

			for (int numSheet = 0; numSheet < book.getNumberOfSheets(); numSheet++) {
				if (book.getSheetAt(numSheet) == null) {
					continue;
				}

				sheet = book.getSheetAt(numSheet);

				for (int rowNumber = 0; rowNumber <= sheet.getLastRowNum(); rowNumber++) {
					if (sheet.getRow(rowNumber) == null) {
						continue;
					}

					row = sheet.getRow(rowNumber);

					// The bound is inclusive and null cells are skipped. A non-text cell may
					// throw, which ends reading.
					for (short colNumber = 0; colNumber <= row.getLastCellNum(); colNumber++) {
						if (row.getCell(colNumber) == null) {
							continue;
						}

						String temp = row.getCell(colNumber)
								.getStringCellValue();
						buff.append(temp).append(" ");
					}
				}
			}
		} catch (Exception e) {
			System.out.println(new StringBuilder("ReadExcelError").append(e)
					.toString());
		}
		return buff.toString();
	}
}
