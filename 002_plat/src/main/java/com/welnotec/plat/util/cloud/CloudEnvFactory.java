/*
 * Hands out one shared CloudEnv, created when the class is loaded.
 */
package com.welnotec.plat.util.cloud;

/**
 * 原来的云主机在这里不可用：CloudEnv只从globals.xml读取云参数。
 */
public class CloudEnvFactory {

	private static CloudEnv cloudEnv = new CloudEnv();

	public static CloudEnv getCloudEnv() {
		return cloudEnv;
	}
}
