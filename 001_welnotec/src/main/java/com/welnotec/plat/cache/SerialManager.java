/*
 * Stores one object with Java serialization in serialData.obj under the config DB path, and reads
 * it back. readObject tries three sources in order: the file under the config DB path, the
 * classpath root, then the directory named by the uploadfiletemp setting. If none of them can be
 * read, the process exits instead of returning to the caller.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.util.DOGlobals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * com.welnotec.plat.cache.SerialManager
 * 
 * - <p>
 * - 序列化管理器
 * 
 */
public class SerialManager {
	private SerialManager() {

	}

	/**
	 * Overwrites any earlier file. Failures are printed and swallowed, so the caller cannot tell
	 * whether the write succeeded.
	 */
	public static void writeObject(Object obj) {

		try {
			File f = new File(DODataSource.getConfigDBPath()
					+ "/serialData.obj");
			FileOutputStream fos = new FileOutputStream(f);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(obj);
				// Closing the object stream flushes its buffered bytes into the file. The finally
				// block still closes the file stream when writeObject throws.
				oos.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object readObject() {
		try {
			Object obj = null;
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(new FileInputStream(
						DODataSource.getConfigDBPath() + "/serialData.obj"));
			} catch (Throwable t) {
				try {
					ois = new ObjectInputStream(
							DODataSource.class
									.getResourceAsStream("/serialData.obj"));
				} catch (Throwable t2) {
					ois = new ObjectInputStream(new FileInputStream(
							DOGlobals.getValue("uploadfiletemp")
									+ "/serialData.obj"));
				}
			}

			obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			System.err.println("系统没有正确初始化，请重新启动......");
			e.printStackTrace();
			// Ends the process with status -1. The return below exists only to satisfy the
			// method's return type.
			System.exit(-1);
			return null;
		}
	}

	/**
	 * Writes a string to the file and reads it back for printing.
	 */
	public static void main(String[] args) {
		SerialManager.writeObject("你好，阿凡达");
		String obj = (String) SerialManager.readObject();
		System.out.println(obj);
	}

}
