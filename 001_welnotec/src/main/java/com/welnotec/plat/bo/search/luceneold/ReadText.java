/*
 * Reads a file decoded as GBK line by line and joins the lines with nothing between them, so lines
 * "a" and "b" give "ab".
 */
package com.welnotec.plat.bo.search.luceneold;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ReadText implements ReadStringFromFile {
	public String readStringFromFile(String filePath) {
		String value = "";
		try {
			BufferedReader buffer = new BufferedReader(
					new InputStreamReader(new FileInputStream(filePath), "GBK"));
			String line = new String();
			while ((line = buffer.readLine()) != null) {
				value = value + line;
			}
			buffer.close();
		} catch (UnsupportedEncodingException e) {
			// Each of these exceptions prints its trace, and the text gathered so far is returned.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}
}
