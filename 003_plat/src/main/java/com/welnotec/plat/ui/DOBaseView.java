/*
 * Abstract base for look-and-feel views; subclasses must render HTML, and imports default to null.
 */
package com.welnotec.plat.ui;

/*
 * 与Look & Feel有关的实现类的基类
 */
public abstract class DOBaseView implements DOIView {

	abstract public String getHtmlCode(DOIModel iModel);

	public String getImports(DOIModel iModel) {
		return null;
	};
}
