/*
 * Action configuration entity holding a name, a core class, a core script, a description, a
 * localization value and an owning DOBO. getActionConfig resolves a name through the cache data
 * first and then through DAOUtil.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;

public class DOActionConfig  extends BaseObject{

	private static final long serialVersionUID = 4626306515073434586L;

	private String name;
	private String coreClass;
	private String coreScript;
	
	private String description;
	
	private String l10n;
	
	private DOBO pakage;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCoreClass() {
		return coreClass;
	}
	public void setCoreClass(String coreClass) {
		this.coreClass = coreClass;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCoreScript() {
		return coreScript;
	}
	public void setCoreScript(String coreScript) {
		this.coreScript = coreScript;
	}
	public String getL10n() {
		return l10n;
	}
	public void setL10n(String l10n) {
		this.l10n = l10n;
	}
	public DOBO getPakage() {
		return pakage;
	}
	public void setPakage(DOBO pakage) {
		this.pakage = pakage;
	}
	public static DOActionConfig getActionConfig(String name){
		
		// A null, empty or whitespace-only name returns null before any lookup; the trim is used
		// only for this check, and the lookups receive the untrimmed name.
		if (name == null || "".equals(name.trim()))
			return null;
		
		// A cache hit is returned directly; a null from the cache falls through to the DAO lookup
		// by name.
		if(CacheFactory.getCacheData().getActionConfig(name)!=null)
			return CacheFactory.getCacheData().getActionConfig(name);

		return (DOActionConfig)(DAOUtil.INSTANCE().getByName(DOActionConfig.class, name));
		
		
	}

}
