/*
 * Extracts an .xls workbook's text by walking its sheets, rows and cells in order, skipping absent
 * ones, and appending each cell value followed by one space.
 */
package com.welnotec.plat.bo.search.luceneold;

import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ReadExcel implements ReadStringFromFile {

	public ReadExcel() {
	}

	public String readStringFromFile(String filePath) {
		StringBuffer value = new StringBuffer();
		try {
			FileInputStream in = new FileInputStream(filePath);
			HSSFWorkbook wb;
			try {
				// The stream is closed as soon as the workbook is built, so the loops below read
				// only the workbook object.
				wb = new HSSFWorkbook(in);
			} finally {
				in.close();
			}

			for (int i = 0; i < wb.getNumberOfSheets(); i++) {

				if (wb.getSheetAt(i) != null) {
					HSSFSheet hSheet = wb.getSheetAt(i);
					for (int j = 0; j <= hSheet.getLastRowNum(); j++) {
						if (hSheet.getRow(j) != null) {
							HSSFRow hRow = hSheet.getRow(j);
							for (short k = 0; k <= hRow.getLastCellNum(); k++) {
								HSSFCell cell = hRow.getCell(k);
								if (cell != null) {
									int t = cell.getCellType();
									// Numeric, boolean and error cells are rendered with toString;
									// every other cell type is read with getStringCellValue.
									value.append(t == HSSFCell.CELL_TYPE_NUMERIC || t == HSSFCell.CELL_TYPE_BOOLEAN
											|| t == HSSFCell.CELL_TYPE_ERROR ? cell.toString() : cell.getStringCellValue())
											.append(" ");
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is printed, and the text gathered up to that point is returned.
			System.out.println("ReadExcelError" + e);
		}
		return value.toString();
	}
}
