/*
 * Extracts PDF text by running the pdftotext executable at PATH_TO_XPDF with "-" as output, so
 * text arrives on the process's standard output, read as UTF-8 in 1024-char chunks.
 */
package com.welnotec.plat.bo.search.luceneold;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ReadPDF implements ReadStringFromFile {

	public final static String PATH_TO_XPDF = "C:\\xpdf\\pdftotext.exe";

	public String readStringFromFile(String filePath) {
		StringBuffer pdfAsText = new StringBuffer();
		try {
			String[] cmd = { PATH_TO_XPDF, "-cfg", "xpdfrc", "-q", filePath,
					"-" };

			Process process = Runtime.getRuntime().exec(cmd);
			try {

			BufferedInputStream bis = new BufferedInputStream(process
					.getInputStream());
			InputStreamReader isr = new InputStreamReader(bis, "UTF-8");

			char[] data = new char[1024];
			int len;

			while ((len = isr.read(data)) > 0) {
				pdfAsText.append(data, 0, len);
			}

			System.out.println(pdfAsText);

			isr.close();
			} finally {
				// All three process streams are closed and the process destroyed even when reading
				// fails, so no child process is left running.
				process.getInputStream().close();
				process.getErrorStream().close();
				process.getOutputStream().close();
				process.destroy();
			}
		} catch (UnsupportedEncodingException e) {
			// On either exception the trace is printed and the text read so far, possibly empty,
			// is returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pdfAsText.toString();
	}

	public static void main(String[] args) {
	}
}
