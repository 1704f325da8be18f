package com.welnotec.plat.bo.aop;

import com.welnotec.plat.bo.DOParameterCheck;

/**
 * Hook that decides whether a parameter check may run. The boxed Boolean result can be null.
 */
public interface DOParameterCheckAOP {
	
	/**
	 * 返回是否进入这个参数校验的权限。
	 * true 能进入，  false，不允许进入
	 * @param doParamCheck
	 */
	public Boolean isAccess(DOParameterCheck doParamCheck);

}
