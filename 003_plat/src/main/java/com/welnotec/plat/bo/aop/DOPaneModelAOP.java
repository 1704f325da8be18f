package com.welnotec.plat.bo.aop;

import com.welnotec.plat.ui.DOPaneModel;

/**
 * Hook that decides whether a pane model may be entered. The boxed Boolean result can be null.
 */
public interface DOPaneModelAOP {
	/**
	 * 返回是否进入这个PaneModel的权限。
	 * true 能进入，  false，不允许进入
	 * @param doPaneModel
	 */

	public Boolean isAccess(DOPaneModel doPaneModel);

}
