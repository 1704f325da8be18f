/*
 * Holds the configuration of a built-in platform action, with its implementing class, script,
 * description and localized label, and resolves configs by name through the shared cache, loading
 * from the data store on a miss.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.StringUtil;

/**
 * 平台内置action的配置，包括执行类及脚本
 * 
 */
public class DOActionConfig extends BaseObject {

	private static final long serialVersionUID = 4626306515073434586L;

	private String name;// action名称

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

	public void setCoreClass(String implementclass) {
		this.coreClass = implementclass;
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
		// An English locale shows the name in place of a label that starts with Chinese text;
		// otherwise the stored label is returned.
		if (StringUtil.isChineseOfFirst(l10n)) {
			if ("en".equals((DOGlobals.getValue("lang.local")))) {
				return name;
			}
		} 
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

	public static DOActionConfig getActionConfig(String name) {
		// A null, empty or blank name returns null without touching the cache or the data store. A
		// config that is found is cached under its uid with its name registered; a name that is
		// not found is not cached, so each such call queries the store again.
		if (name == null || "".equals(name.trim()))
			return null;
		if (CacheFactory.getCacheData().getActionConfig(name) != null) {
			return CacheFactory.getCacheData().getActionConfig(name);
		}
		DOActionConfig ds = DAOUtil.INSTANCE().getByName(
				DOActionConfig.class, name);
		if (ds != null) {
			CacheFactory.getCacheData().put(ds.getObjUid(), ds);
			CacheFactory.getCacheData().putKeyNames(DOActionConfig.class,
					ds.getObjUid(), name);
		}
		return ds;
	}
}
