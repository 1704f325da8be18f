package com.welnotec.plat.bo.aop;

import com.welnotec.plat.ui.DOMenuModel;

/**
 * Hook that decides whether a menu model may be entered. The boxed Boolean result can be null.
 */
public interface DOMenuModelAOP {
	/**
	 * 返回是否进入这个MenuModel的权限。
	 * true 能进入，  false，不允许进入
	 * @param doMenuModel
	 */

	public Boolean isAccess(DOMenuModel doMenuModel);

}
