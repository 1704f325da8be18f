/*
 * An Error whose message quotes the limit that SandboxConfig gives when the error is constructed.
 */
package com.welnotec.plat.js.sandbox;

/**
 * 脚本运行超过Sandbox允许的时间. 是Error, 所以脚本中的catch捕获不到.
 */
public class TimeOutError extends Error {

	private static final long serialVersionUID = 1L;

	public TimeOutError() {
		super("Script has run over " + SandboxConfig.getRhinoOverTime()
				+ " seconds");
	}

}
