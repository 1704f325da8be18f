/*
 * A fixed set of process and file classes, in slash form such as java/io/File, that rewritten code
 * may not reach.
 */
package com.welnotec.plat.jvm.agent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 不允许访问的类, 用内部名称(以"/"分隔), ObjectAccessVisitor据此改写字节码.
 */
public class BlackList {

	private static final Set blackList = Collections.unmodifiableSet(new HashSet(
			Arrays.asList(new String[] { "java/lang/Runtime",
					"java/lang/ProcessBuilder", "java/io/File",
					"java/io/FileInputStream", "java/io/FileOutputStream",
					"java/io/FileReader", "java/io/FileWriter",
					"java/io/RandomAccessFile" })));

	/**
	 * The returned set is unmodifiable, so callers cannot change the list.
	 */
	public static Set getBlackList() {
		return blackList;
	}

}
