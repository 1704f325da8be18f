/*
 * Contract for turning a DOIModel into an HTML string.
 */
package com.welnotec.plat.ui;

public interface DOIView {
	
	public String getHtmlCode(DOIModel model);
}
