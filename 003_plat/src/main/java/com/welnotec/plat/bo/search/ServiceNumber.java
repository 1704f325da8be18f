/*
 * Holds one service uid together with one page number. put replaces both values, and clear resets
 * them to null and 0.
 */
package com.welnotec.plat.bo.search;

import java.io.Serializable;

final class ServiceNumber implements Serializable {

	private String serviceUid;

	private int number = 0;

	public final void put(String uid, int number) {
		this.serviceUid = uid;
		this.number = number;
	}

	public final int get() {
		return this.number;
	}

	public final String getServiceUid() {
		return this.serviceUid;
	}

	public final void clear() {
		serviceUid = null;
		number = 0;
	}

}
