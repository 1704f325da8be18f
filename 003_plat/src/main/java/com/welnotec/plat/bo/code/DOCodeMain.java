/*
 * Builds a code string from a stored format definition. getCode either hands the work to the
 * action named in geneClass, or reads the linked items through retrieveCodeItems. It then points
 * each item back at this object and joins their getValue results in orderNum order. getCodeBefor
 * runs the same loop but stops at a given item, giving the part of the code ahead of it;
 * DOCodeItem's nextSequence calls it to get the flag for its sequence. Each call reloads the
 * items, so nothing is cached between calls.
 */
package com.welnotec.plat.bo.code;

import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Todo 定义编码格式 
 * @Detail 
 *
 */
public class DOCodeMain extends BaseObject {

	private static final long serialVersionUID = 1L;

	public static final int SEQ_TYPE_DIRECT = 1;
	public static final int SEQ_TYPE_FROM = 2;

	// 名字
	private String codeName;

	// 描述
	private String codeDesr;

	/**
	 * 这有一个附加的功能。 编码产生的action 名字。 填写这个后，
	 * 编码将由这个action 产生
	 */
	private String geneClass;

	// other paras 
	private String otherParas;

	// 输出格式
	private String codeMainFormat;

	// 占位符
	private String placeholder;
	
	private DOBO bo;

	public String getCodeDesr() {
		return codeDesr;
	}

	public void setCodeDesr(String codeDesr) {
		this.codeDesr = codeDesr;
	}

	public String getCodeMainFormat() {
		return codeMainFormat;
	}

	public void setCodeMainFormat(String codeMainFormat) {
		this.codeMainFormat = codeMainFormat;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getGeneClass() {
		return geneClass;
	}

	public void setGeneClass(String geneClass) {
		this.geneClass = geneClass;
	}

	public String getOtherParas() {
		return otherParas;
	}

	public void setOtherParas(String otherParas) {
		this.otherParas = otherParas;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
	
	/**
	 * Returns the link rows' items in orderNum order, and throws if they cannot be read. A non-blank link
	 * format is written into the item object, replacing its own format.
	 */
	public List retrieveCodeItems() {

		// Selects only this definition's links, and the order by orderNum sets the left-to-right
		// order of the parts in the code.
		StringBuffer sql = new StringBuffer("select links.* from DO_Code_Links links ");
		
		sql.append("where links.CODE_MAINUID = ?");
		
		sql.append(" order by links.orderNum");

		try {
			List links=DAOUtil.INSTANCE().select(DOCodeLinks.class, sql.toString(), new String[]{this.getObjUid()});
					
			
			List codeItems = new ArrayList();
			for (Iterator iter = links.iterator(); iter.hasNext();) {
				DOCodeLinks link = (DOCodeLinks) iter.next();
				DOCodeItem item = link.getCodeItem();
				// A non-blank link format is written into the loaded item, so that item's getValue
				// formats with it.
				if(link.getCodeItemFormat()!=null && !link.getCodeItemFormat().trim().equals(""))
					item.setCodeItemFormat(link.getCodeItemFormat());
				codeItems.add(item);
			}
			return codeItems;
		} catch (Exception e) {
			throw new RuntimeException("Failed to retrieve code items", e);
		}
	}
	
	public static DOCodeMain getDOCodeMainByUId(String uId){
		return (DOCodeMain)DAOUtil.INSTANCE().getByObjUid(DOCodeMain.class, uId);
	}

	public String getCode() {
		// 如果是扩展定义的这个类来实现。 那以class 为准。 否则以正常输出
		if (getGeneClass() != null && !"".equals(getGeneClass().trim()))
			return runGeneAction();
		else {

			// Example: a text item with placeholder PO and no length, then a sequence item of
			// length 4 whose sequence returns 7, gives PO plus 0007 after left padding with 0, so
			// PO0007.
			StringBuffer code = new StringBuffer();
			List liCodeItems = retrieveCodeItems();
			String value = null;
			for (Iterator iter = liCodeItems.iterator(); iter.hasNext();) {
				DOCodeItem codeItem = (DOCodeItem) iter.next();
				// Must be set before getValue, because a sequence item uses its codeMain to ask
				// getCodeBefor for its prefix.
				codeItem.setCodeMain(this);
				value = codeItem.getValue();
				code.append(value);
			}
			return code.toString();

		}
	}
	
	/**
	 * When geneClass is set, this returns the whole action result rather than a prefix.
	 */
	public String getCodeBefor(DOCodeItem doci) {
		// 如果是扩展定义的这个类来实现。 那以class 为准。 否则以正常输出
		if (getGeneClass() != null && !"".equals(getGeneClass().trim()))
			return runGeneAction();
		else {
			StringBuffer code = new StringBuffer();
			List liCodeItems = retrieveCodeItems();
			String value = null;
			for (Iterator iter = liCodeItems.iterator(); iter.hasNext();) {
				DOCodeItem codeItem = (DOCodeItem) iter.next();
				codeItem.setCodeMain(this);
				// Breaks before computing the matching item, so a sequence item does not evaluate
				// itself; if no uid matches, the whole code is returned.
				if(codeItem.getObjUid().equals(doci.getObjUid())){
					break;
				}
				value = codeItem.getValue();
				code.append(value);
			}
			return code.toString();
		}
	}
	

	/**
	 * Returns null when the class is blank; if the action throws, the exception is printed and rethrown.
	 */
	private String runGeneAction() {
		String value = null;
		try {

			String className = getGeneClass();
			if (className == null || "".equals(className))
				return null;

			BOInstance codeMainInstance = SessionContext.getInstance()
					.getFormInstance();
			// Without a form instance in the session, a fresh BOInstance is used. Either way this
			// definition is stored under codeMainInstance so the action can read it, which also
			// writes into the session's form instance when one exists.
			if (codeMainInstance == null)
				codeMainInstance = new BOInstance();
			codeMainInstance.putValue("codeMainInstance", this);
			value = ActionFactory.getActionValue(className, null,
					codeMainInstance);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return value;

	}

	public static void main(String[] args) {
		DOCodeMain cm = getDOCodeMainByUId("4028b88116a2d5cb0116a32c5baa000f");

		System.out.println(cm);
	}

	public DOBO getBo() {
		return bo;
	}

	public void setBo(DOBO bo) {
		this.bo = bo;
	}
}
