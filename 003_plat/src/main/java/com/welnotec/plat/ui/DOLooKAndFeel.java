/*
 * Describes a persistent visual style: a stylesheet path, script, preview picture, category and
 * notes. Three built-in styles are constructed in memory from just a uid and a name. Static
 * helpers load a style by name or by uid through DAOUtil. A blank uid returns null without a
 * query, while getByName passes its argument through unchecked.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;

/**
 * 
 * 功能： 风格页面
 * 
 */
public class DOLooKAndFeel extends BaseObject {

	private static final long serialVersionUID = 258280249856340177L;

	private String name;

	private String l10n;

	private String cssPath;

	private String javaScript;

	private String effectPic;

	private DOBO category;

	private String note;
	
	/**
	 * Built in memory rather than loaded, so only uid and name are set and every other field stays
	 * null.
	 */
	public static final DOLooKAndFeel EXT=new DOLooKAndFeel("3","ext");
	
	public static final DOLooKAndFeel JQUERY=new DOLooKAndFeel("2","jquery");
	
	public static final DOLooKAndFeel DOJO=new DOLooKAndFeel("1","default");

	public DOLooKAndFeel(){}
	
	/**
	 * Sets only the name and uid; used by the three built-in constants.
	 */
	public DOLooKAndFeel(String uid,String name){
		this.setName(name);
		
		this.setObjUid(uid);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCssPath() {
		return cssPath;
	}

	public void setCssPath(String cssPath) {
		this.cssPath = cssPath;
	}

	public String getEffectPic() {
		return effectPic;
	}

	public void setEffectPic(String effectPic) {
		this.effectPic = effectPic;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getJavaScript() {
		return javaScript;
	}

	public void setJavaScript(String javaScript) {
		this.javaScript = javaScript;
	}

	public DOBO getCategory() {
		return category;
	}
	

	public void setCategory(DOBO category) {
		this.category = category;
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}
	
	public static DOLooKAndFeel getByName(String name){
		
		DOLooKAndFeel dolf=DAOUtil.INSTANCE().getByName(DOLooKAndFeel.class,name);
		
		return dolf;
	}
	
	/**
	 * A null or whitespace-only uid returns null before any query is made.
	 */
	public static DOLooKAndFeel getByID(String uid){
		if(uid==null||"".equals(uid.trim()))
			return null;
		
		
		DOLooKAndFeel dolf=DAOUtil.INSTANCE().getByObjUid(DOLooKAndFeel.class,uid);
		
		return dolf;
	}

}
