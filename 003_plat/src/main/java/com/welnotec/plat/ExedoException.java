/*
 * A checked exception that writes an error log entry as it is built. The cause-only constructor
 * logs nothing, and the two-argument one logs the message but not the cause.
 */
package com.welnotec.plat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExedoException extends Exception {

	private static final long serialVersionUID = 1L;

	private static Log logger = LogFactory.getLog(ExedoException.class);

	public ExedoException() {
		super();
		logger.error("EXEDO异常");
	}

	public ExedoException(String msg) {
		super(msg);
		logger.error(msg);
	}

	public ExedoException(String msg, Throwable t) {
		super(msg, t);
		logger.error(msg);
	}

	public ExedoException(Throwable t) {
		super(t);
	}

}
