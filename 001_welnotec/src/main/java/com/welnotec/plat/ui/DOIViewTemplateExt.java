package com.welnotec.plat.ui;

/**
 * A view that also gives the scripts to run before and after the HTML of its model.
 */
public interface DOIViewTemplateExt extends DOIView {

	public String getBeforScript(DOIModel model);

	public String getAfterScript(DOIModel model);
}
