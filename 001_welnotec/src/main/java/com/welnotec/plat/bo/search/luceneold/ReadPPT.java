/*
 * Extracts slide text from a .ppt file: the stream is parsed into a slide show, then every TextBox
 * shape on each slide adds its text, joined with no separator.
 */
package com.welnotec.plat.bo.search.luceneold;

import java.io.FileInputStream;

import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.SlideShow;

public class ReadPPT implements ReadStringFromFile {
	public String readStringFromFile(String filePath) {

		StringBuffer fileText = new StringBuffer();
		try {

			FileInputStream in = new FileInputStream(filePath);
			HSLFSlideShow hs;
			try {
				hs = new HSLFSlideShow(in);
			} finally {
				in.close();
			}

			SlideShow ppt = new SlideShow(hs);

			Slide[] slide = ppt.getSlides();

			for (int i = 0; i < slide.length; i++) {

				if (slide[i] != null) {

					Shape[] shape = slide[i].getShapes();

					if (shape != null && shape.length > 0) {

						for (int j = 0; j < shape.length; j++) {
							if (shape[j] != null
									&& shape[j] instanceof TextBox) {

								Object textRun = shape[j];

								TextBox textbox = (TextBox) textRun;
								if (textbox != null) {

									String str = "";

									// A failure reading one text box is swallowed, so the
									// remaining boxes and slides are still collected.
									try {

										str = textbox.getText();
										fileText.append(str);
									} catch (Exception e) {
									}
								}
							}
						}
					}

				}

			}

		} catch (Exception e) {
			System.out.println(e.toString());
		}
		// The gathered text is also written to standard output before being returned.
		System.out.append(fileText);
		return fileText.toString();
	}

	public static void main(String[] args){
		// Splitting this on a single space gives three parts because of the leading space: an
		// empty string, then the two words.
		String v = " 业务 平台";
		
		String[] ss =  v.split(" ");
		
		for(int i = 0; i < ss.length; i++){
			System.out.println(ss[i]);
		}
	}
}
