/*
 * Base for custom views: subclasses implement getHtmlCode, and getImports returns null unless
 * overridden.
 */
package com.welnotec.plat.ui;

/**
 * 如果需要继承自定义的show逻辑,则继承此类.
 */
public abstract class DOBaseView implements DOIView {

	@Override
	public abstract String getHtmlCode(DOIModel datModel);

	// 展示此view时是否需要加包
	public String getImports(DOIModel DataModel) {
		return null;
	}
}
