/*
 * Extracts text from a PowerPoint file by parsing it, closing the input stream at once, and
 * appending the text of every TextBox shape on every slide with no separator. A box whose getText
 * throws is skipped. Any other failure is printed and the text gathered so far is returned. The
 * result is also echoed to standard output.
 */
package com.welnotec.plat.bo.search.lucence;

import java.io.FileInputStream;

import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.SlideShow;

public class ReadPPT implements ReadStringFromFile {


	public ReadPPT() {

	}

	public String readStringFromFile(String filename) {
		StringBuffer buff = new StringBuffer();
		try {
			FileInputStream in = new FileInputStream(filename);
			SlideShow ss;
			try {
				ss = new SlideShow(new HSLFSlideShow(in));
			} finally {
				in.close();
			}

			Slide[] s = ss.getSlides();

			for (int i = 0; i < s.length; i++) {
				if (s[i] == null) {
					continue;
				}
				
				Shape[] sh = s[i].getShapes();
				
				if(sh==null||sh.length<=0){
					continue;
				}
				
				for (int j = 0; j < sh.length; j++) {
					if (sh[j] == null) {
						continue;
					}

					if (sh[j] instanceof TextBox) {
						TextBox tb = (TextBox) sh[j];
						
						if(tb==null){
							continue;
						}
						
						try {
							buff.append(tb.getText());
						} catch (Exception e) {
							continue;
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		System.out.append(buff);
		return buff.toString();
	}

	/**
	 * Splitting the sample on single spaces gives an empty first part, because the string starts
	 * with a space.
	 */
	public static void main(String[] args) {
		String test = " 业务 平台";
		String[] split = test.split(" ");
		
		for (int i = 0; i < split.length; i++) {
			System.out.println(split[i]);
		}
	}

}
