package com.welnotec.plat.bo.aop;

import com.welnotec.plat.bo.DOService;

import java.util.List;

/**
 * 3：before 时候
 * 5：在After的时候
 * 
 */
public interface DOServiceSearchAOP {  
	
	/**
	 * 前提：DOService传了以下变量
	 * 
	 *  BoUid
	 *  LoadType
	 *  linkName:需要Load的linkName;
	 * 	otherCollection:false
	 *  irUid
	 *	linkUid
	 *  Page
	 *  PageSize
	 * @param service
	 */
	 List excute(DOService service);
}
