/*
 * Contract for a setup step run through a single no-argument init method.
 */
package com.welnotec.plat;

public interface DOServletInit {

	public abstract void init();
}
