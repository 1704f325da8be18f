/*
 * Serializable holder pairing a service uid with an int; put sets both together, and clear
 * restores the initial state of null and 0.
 */
package com.welnotec.plat.bo.search;

import java.io.Serializable;

final class ServiceUidHolder implements Serializable {

	private String serviceUid;
	private int number = 0;

	public final void put(String serviceUid, int number) {
		this.serviceUid = serviceUid;
		this.number = number;
	}
	
	public final int get() {
		return number;
	}
	
	public final String getServiceUid(){
		return serviceUid;
	}

	public final void clear() {
		serviceUid = null;
		number = 0;
	}
}
