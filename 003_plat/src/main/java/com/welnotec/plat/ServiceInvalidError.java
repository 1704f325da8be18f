package com.welnotec.plat;

/**
 * Thrown when a service marked invalid is called.
 */
public class ServiceInvalidError extends RuntimeException {

	private static final long serialVersionUID = 6104719227716213580L;

	public ServiceInvalidError() {
		super("The service is invalid.");
	}
}
