/*
 * Extracts the text of a binary Excel workbook by walking every sheet, row and cell in order and
 * appending each cell's text followed by a space. The input stream is closed as soon as the
 * workbook is parsed, because the walk reads only the parsed workbook. Any failure is printed, and
 * the text gathered so far is returned, which is empty if parsing failed.
 */
package com.welnotec.plat.bo.search.lucence;

import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ReadExcel implements ReadStringFromFile {


	public ReadExcel() {

	}

	public String readStringFromFile(String filename) {
		StringBuffer buff = new StringBuffer();
		try {

			FileInputStream in = new FileInputStream(filename);
			HSSFWorkbook book;
			try {
				book = new HSSFWorkbook(in);
			} finally {
				in.close();
			}
			HSSFSheet sheet = null;
			HSSFRow row = null;

			for (int numSheet = 0; numSheet < book.getNumberOfSheets(); numSheet++) {
				if (book.getSheetAt(numSheet) == null) {
					continue;
				}

				sheet = book.getSheetAt(numSheet);

				// getLastRowNum is an index, so the bound is inclusive; rows that are absent come
				// back null and are skipped.
				for (int rowNumber = 0; rowNumber <= sheet.getLastRowNum(); rowNumber++) {
					if (sheet.getRow(rowNumber) == null) {
						continue;
					}

					row = sheet.getRow(rowNumber);

					// The bound is inclusive and null cells are skipped. Number, boolean and error
					// cells give their value as text.
					for (short colNumber = 0; colNumber <= row.getLastCellNum(); colNumber++) {
						HSSFCell cell = row.getCell(colNumber);
						if (cell == null) {
							continue;
						}

						int t = cell.getCellType();
						String temp = t == HSSFCell.CELL_TYPE_NUMERIC || t == HSSFCell.CELL_TYPE_BOOLEAN
								|| t == HSSFCell.CELL_TYPE_ERROR ? cell.toString() : cell.getStringCellValue();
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
