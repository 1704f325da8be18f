package com.welnotec.plat.bo.aop;

import com.welnotec.plat.ui.DOFormModel;

/**
 * Hook that decides whether a form model may be entered. The result is a boxed Boolean, so it can
 * be null.
 */
public interface DOFormModelAOP {
	
	/**
	 * 返回是否进入这个formmodel的权限。
	 * true 能进入，  false，不允许进入
	 * @param doFormModel
	 */
	public Boolean isAccess(DOFormModel doFormModel);

}
