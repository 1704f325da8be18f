/*
 * Gives the cloud database host, port and name and the access keys by reading the matching cloud.*
 * globals on each call. A getter returns null when its key is absent or blank.
 */
package com.welnotec.plat.util.cloud;

import com.welnotec.plat.util.DOGlobals;

/**
 * 云环境的数据库和账号参数。
 * 原来的云主机（cloud.env，如"sae"）在这里不可用：这里只是最简单的形式，从globals.xml读取
 * cloud.db.host、cloud.db.port、cloud.db.name、cloud.accesskey、cloud.secretkey。
 */
public class CloudEnv {

	public String getDBHost() {
		return DOGlobals.getValue("cloud.db.host");
	}

	public String getDBPort() {
		return DOGlobals.getValue("cloud.db.port");
	}

	public String getDBName() {
		return DOGlobals.getValue("cloud.db.name");
	}

	public String getAccessKey() {
		return DOGlobals.getValue("cloud.accesskey");
	}

	public String getSecretKey() {
		return DOGlobals.getValue("cloud.secretkey");
	}
}
