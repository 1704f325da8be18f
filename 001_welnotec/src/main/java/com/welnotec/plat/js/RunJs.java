/*
 * Contract for running a script source and getting its result as a string, with optional business
 * values exposed to the script.
 */
package com.welnotec.plat.js;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.ui.DOIModel;

public interface RunJs {

	public String evaluate(String source);

	public String evaluate(String source, BOInstance instance);

	public String evaluate(String source, BOInstance instance,
			DOService service);

	public String evaluate(String source, BOInstance instance,
			DOService service, DOIModel model);
	
	/**
	 * Drops cached compiled scripts so later calls recompile from source.
	 */
	public void clearComplieds();
	
}
