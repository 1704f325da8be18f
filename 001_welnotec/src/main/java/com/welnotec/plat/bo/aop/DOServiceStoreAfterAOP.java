package com.welnotec.plat.bo.aop;

import com.welnotec.plat.bo.DOService;

/**
 * 3：before 时候
 * 5：在After的时候
 * 
 */
public interface DOServiceStoreAfterAOP {  
	
	/**
	 * 在Service调用Store之后
	 * 前提：DOService传了以下变量
	 *  globalInputs：Map
	 *  BoUid
	 *  linkName:需要Load的linkName;
	 *  operType:
	 *  irUid
	 *	linkUid
	 * @param service
	 */
	 void excute(DOService service);
}
