/*
 * Builds a complete code string. When geneClass is non-blank, a generator class produces the
 * string. Otherwise the items linked in do_code_links are loaded in orderNum order and their
 * getValue results are joined. getCodeBefor gives sequence items the joined text of the items
 * ahead of them. Both paths first set each item's codeMain to this object so those items can call
 * back here. The item list is reloaded on every call, including each nested prefix lookup.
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

public class DOCodeMain extends BaseObject {
	
	private static final long serialVersionUID = 1L;
	
	public final static int SEQ_TYPE_DIRECT = 1;
	public final static int SEQ_TYPE_FROM = 2;
	
	private String codeName;
	private String codeDesr;
	
	private String geneClass;
	
	private String otherParas;
	
	private String codeMainFormat;
	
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
	 * Items come in orderNum order. A non-blank format on the link overrides the item's own format
	 * on the returned item object. Any failure is rethrown.
	 */
	public List retrieveCodeItems() {

		String sql = "select links.* " +
				"from do_code_links links " +
				"where links.CODE_MAINUID = ? " +
				"order by links.orderNum";
		
		try {
			@SuppressWarnings("unchecked")
			final List<DOCodeLinks> list = 
				DAOUtil.INSTANCE().select(
						DOCodeLinks.class, sql ,new String[]{getObjUid()});
			
			List codeItems = new ArrayList();
			
			for(DOCodeLinks tmpLink:list){
				DOCodeItem tmpItem = tmpLink.getCodeItem();
				
				if(tmpLink.getCodeItemFormat() != null && !tmpLink.getCodeItemFormat().trim().equals("")){
						tmpItem.setCodeItemFormat(tmpLink.getCodeItemFormat());
				}
				
				codeItems.add(tmpItem);
			}
			
			return codeItems;
			
		} catch (Exception e) {
			throw new RuntimeException("Failed to retrieve code items", e);
		}
	}
	
	public static DOCodeMain getDOCodeMainByUId(String instanceUId){
	
		return DAOUtil.INSTANCE().getByObjUid(DOCodeMain.class, instanceUId);
	}
	
	/**
	 * For example, a text item "PO" followed by a length-4 sequence item whose builder returns "7"
	 * yields "PO0007"; the builder receives "PO" as its prefix.
	 */
	public String getCode() {
		
		// A non-blank generator class takes precedence, and the items are never read.
		if(getGeneClass() != null && !"".equals(getGeneClass().trim())){
			return runGeneClass();
		}else{
			StringBuffer ret = new StringBuffer();
			
			for(Iterator iterator = this.retrieveCodeItems().iterator();iterator.hasNext();){
				DOCodeItem tmpCodeItem = (DOCodeItem)iterator.next();
				
				// Needed before getValue so that a sequence item's getSequenceValue reaches this
				// object's getCodeBefor.
				tmpCodeItem.setCodeMain(this);
				
				ret.append(tmpCodeItem.getValue());
			}
			return ret.toString();
		}
	}
	
	/**
	 * With a generator class, the prefix is that generator's whole output, as in getCode.
	 * Otherwise it is the join of the items before the one sharing codeItem's uid, or of all items
	 * when none shares it.
	 */
	public String getCodeBefor(DOCodeItem codeItem) {
		
		if(getGeneClass() != null && !"".equals(getGeneClass().trim())){
			return runGeneClass();
		}else{
			StringBuffer ret = new StringBuffer();
			
			for(Iterator iterator = this.retrieveCodeItems().iterator();iterator.hasNext();){
				DOCodeItem tmpCodeItem = (DOCodeItem)iterator.next();
				
				tmpCodeItem.setCodeMain(this);
				
				// Matched by uid rather than by reference. The matching item and every item after
				// it are left out.
				if(tmpCodeItem.getObjUid().equals(codeItem.getObjUid())){
					break;
				}
				
				ret.append(tmpCodeItem.getValue());
			}
			return ret.toString();
		}
	
	}
		
	/**
	 * The generator receives the session's form instance, or a new BOInstance when there is none,
	 * with this object stored under "codeMainInstance". An exception is printed and rethrown.
	 */
	private String runGeneClass() {

		String value = null;

		String geneClassName = this.getGeneClass();

		if (geneClassName != null && !"".equals(geneClassName)) {
			try {
				BOInstance formInstance = SessionContext.getInstance().getFormInstance(); 
				if(formInstance == null){
					formInstance = new BOInstance();
				}
				
				// Exposes this object to the generator under that key. On the session's own form
				// instance, the entry is left in place after the call.
				formInstance.putValue("codeMainInstance",this);
				
				value = ActionFactory.getActionValue(geneClassName, null,
						formInstance);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}

		return value;
	}
	
	/**
	 * Loads one code main by a fixed uid and prints it.
	 */
	public static void main(String[] args){
		DOCodeMain codeMain = DOCodeMain.getDOCodeMainByUId("4028b88116a2d5cb0116a32c5baa000f");
	
		System.out.println(codeMain);
		
	}

	public DOBO getBo() {
		return bo;
	}

	public void setBo(DOBO bo) {
		this.bo = bo;
	}

}
