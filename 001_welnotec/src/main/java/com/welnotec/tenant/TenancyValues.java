/*
 * Carries one tenant's context: the tenant record, the data source dds, and an optional second
 * data source dataDDS. The tenant and dds are fixed at construction, while dataDDS stays null with
 * the two-argument constructor until setDataDDS is called.
 */
package com.welnotec.tenant;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DODataSource;

import java.io.Serializable;

public class TenancyValues implements Serializable {
	private static final long serialVersionUID = 477594992560841892L;

	private DODataSource dds;
	
	//数据的数据源
	private DODataSource dataDDS;

	private BOInstance tenant;

	public TenancyValues(DODataSource dds, BOInstance tenant) {
		this.dds = dds;
		this.tenant = tenant;
	}

	public TenancyValues(DODataSource dds, BOInstance tenant,
			DODataSource dataDDS) {
		this.dds = dds;
		this.tenant = tenant;
		this.dataDDS = dataDDS;
	}

	public DODataSource getDds() {
		return dds;
	}

	public BOInstance getTenant() {
		return tenant;
	}

	public DODataSource getDataDDS() {
		return dataDDS;
	}

	public void setDataDDS(DODataSource dataDDS) {
		this.dataDDS = dataDDS;
	}
}
