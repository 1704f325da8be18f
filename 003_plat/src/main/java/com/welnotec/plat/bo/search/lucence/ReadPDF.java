/*
 * Extracts PDF text by running the external pdftotext program at a fixed path and reading its
 * standard output as UTF-8. The process streams are closed and the process destroyed in a finally
 * block, whether or not reading succeeds. I/O failures are printed, and whatever text was read is
 * returned.
 */
package com.welnotec.plat.bo.search.lucence;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ReadPDF implements ReadStringFromFile {

	public final static String PATH_TO_XPDF = "C:\\xpdf\\pdftotext.exe";

	public String readStringFromFile(String fileName) {

		StringBuffer sb = new StringBuffer();
		try {
			String[] args = new String[6];

			 // The arguments give config file xpdfrc and -q to silence messages, then the PDF,
			 // then "-" so the text goes to standard output.
			 args[0] = PATH_TO_XPDF;
			 args[1] = "-cfg";
			 args[2] = "xpdfrc";
			 args[3] = "-q";
			 args[4] = fileName;
			 args[5] = "-";

			 Process process = Runtime.getRuntime().exec(args);
			 try {

			BufferedInputStream in = new BufferedInputStream(process
					.getInputStream());

			InputStreamReader reader = new InputStreamReader(in, "UTF-8");

			char[] b = new char[1024];

			// append only the characters actually read in each pass
			int count;
			while ((count = reader.read(b)) > 0) {
				sb.append(b, 0, count);
			}

			System.out.println(sb);

			reader.close();

			 } finally {
				try {
					process.getInputStream().close();
					process.getErrorStream().close();
				} finally {
					process.destroy();
				}
			 }

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	public static void main(String[] args) {
	}
}
