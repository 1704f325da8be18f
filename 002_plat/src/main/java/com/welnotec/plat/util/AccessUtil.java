/*
 * Decides whether a condition lets a business object instance pass. A blank condition or an
 * unknown type passes; a script or a class passes only when its result is the exact string "true".
 */
package com.welnotec.plat.util;

import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.js.RunJsFactory;

/**
 * 条件判断。条件类型：0 默认（不按条件判断）；1 JavaScript脚本，结果为"true"时通过；
 * 2 类名，由ActionFactory运行该类，结果为"true"时通过。空条件总是通过。
 */
public class AccessUtil {

	public static final int TYPE_SCRIPT = 1;

	public static final int TYPE_CLASS = 2;

	public static boolean isAccess(String condition, BOInstance instance,
			int conditionType) {
		// A condition of only whitespace counts as blank and passes.
		if (condition == null || "".equals(condition.trim())) {
			return true;
		}
		switch (conditionType) {
		case TYPE_SCRIPT:
			return "true".equals(RunJsFactory.getRunJs().evaluate(condition, instance));
		case TYPE_CLASS:
			return "true".equals(ActionFactory.getActionValue(condition.trim(), null, instance));
		default:
			return true;
		}
	}
}
