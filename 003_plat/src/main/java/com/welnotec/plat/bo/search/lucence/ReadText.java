/*
 * Reads a file as GBK text and joins its lines with the line breaks dropped, so "ab" and "cd" on
 * two lines give "abcd". Open or read failures are printed, and the text read so far is returned.
 */
package com.welnotec.plat.bo.search.lucence;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ReadText implements ReadStringFromFile {

	public String readStringFromFile(String fileName) {
		BufferedReader buffreader = null;

		String readstr = "";

		try {

			buffreader = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileName), "GBK"));
			String line = new String();

			while ((line = buffreader.readLine()) != null) {
				readstr = new StringBuilder(String.valueOf(readstr)).append(
						line).toString();
			}

			buffreader.close();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return readstr;
	}

}
