package com.welnotec.plat.bo.aop;

import com.welnotec.plat.bo.DOService;

import java.util.Map;

/**
 * 3：before 时候
 * 5：在After的时候
 * 
 */
public interface DOServiceStoreBeforAOP {  
	
	/**
	 * 在Service调用Store之前
	 * 可以根据STATUS进行一些逻辑处理，如：禁止提交
	 * 前提：DOService传了以下变量
	 *  globalInputs：Map
	 *  BoUid
	 *  linkName:需要Load的linkName;
	 *  operType:
	 *  irUid
	 *	linkUid
	 * @param service
	 * @param context
	 */
	 boolean excute(DOService service , Map context);
}
