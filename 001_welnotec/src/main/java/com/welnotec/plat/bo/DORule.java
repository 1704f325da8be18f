/*
 * A configurable rule: a condition checked through AccessUtil.isAccess and a consequence that
 * either runs a service or evaluates a JavaScript script. execute runs the consequence only when
 * ifTrue holds. Rules order by salience through compareTo, and rules are loaded by object uid.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.ExedoException;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.js.RunJsFactory;
import com.welnotec.plat.util.AccessUtil;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DORule extends BaseObject implements Comparable {

	private static final long serialVersionUID = 3213891948758252557L;

	// 基于JS语句的判断条件
	public static final int CONDITION_TYPE_SCRIPT = 1;
	// 基于规则类的判断条件
	public static final int CONDITION_TYPE_CLASS = 2;

	// onlyRun的取值
	public static final int ONLY_RUN_NO = 0;
	public static final int ONLY_RUN_ONE = 1;

	public static final String LOOP = "loop";
	public static final String NOLOOP = "noloop";

	private String name;
	private String l10n;
	private String condition;
	private Integer conditionType;

	private DOService service;

	private String consequenceScript;

	private Integer salience;
	// 是否只执行一次。
	private Integer onlyRun;

	private DOBO pakage;

	private static Log log = LogFactory.getLog(DORule.class);

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * When the label starts with a Chinese character and lang.local is "en", the rule's name is
	 * shown instead.
	 */
	public String getL10n() {
		if (StringUtil.isChineseOfFirst(l10n)
				&& "en".equals(DOGlobals.getValue("lang.local"))) {
			return this.name;
		}
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DOService getService() {
		return service;
	}

	public void setService(DOService service) {
		this.service = service;
	}

	public Integer getSalience() {
		return salience;
	}

	public void setSalience(Integer salience) {
		this.salience = salience;
	}

	public String getConsequenceScript() {
		return consequenceScript;
	}

	public void setConsequenceScript(String consequenceScript) {
		this.consequenceScript = consequenceScript;
	}

	/**
	 * 判断条件是否成立，成立后执行运行语句
	 * 
	 */
	public void execute() throws ExedoException {
		if (ifTrue()) {
			executeConsequence();
		}
	}

	/**
	 * A null conditionType passes 0, which matches neither condition type constant.
	 */
	public boolean ifTrue() {
		int conType = 0;
		if (getConditionType() != null) {
			conType = getConditionType().intValue();
		}
		boolean b = AccessUtil.isAccess(condition, null, conType);
		return b;
	}

	/**
	 * A configured service takes precedence and runs with a null argument; the script is evaluated
	 * only when there is no service.
	 */
	public void executeConsequence() throws ExedoException {
		if (getService() != null) {
			getService().executeService(null);
		} else {

			RunJsFactory.getRunJs().evaluate(getConsequenceScript(), null);
		}
	}

	/**
	 * Reads a per-thread loop flag stored under the rule's name; any exception, such as a missing
	 * thread context, yields false.
	 */
	public boolean isLoop() {
		try {
			return SessionContext.getInstance().getThreadContext().getRuleLoop(
					getName());
		} catch (Exception e) {
			return false;
		}

	}

	public Integer getOnlyRun() {
		return onlyRun;
	}

	public void setOnlyRun(Integer onlyRun) {
		this.onlyRun = onlyRun;
	}

	@Override
	public int compareTo(Object dr) {
		if (!(dr instanceof DORule))
			return -1;
		DORule drr = (DORule) dr;
		if (drr.getSalience() == null || getSalience() == null) {
			if (getSalience() != null)
				return -1;
			if (drr.getSalience() != null)
				return 1;
			return 0;
		}

		if (getSalience().longValue() > drr.getSalience().longValue()) {
			return 1;
		}

		if (getSalience().longValue() < drr.getSalience().longValue()) {
			return -1;
		}

		return 0;
	}

	public DOBO getPakage() {
		return pakage;
	}

	public void setPakage(DOBO pakage) {
		this.pakage = pakage;
	}

	public Integer getConditionType() {
		return conditionType;
	}

	public void setConditionType(Integer conditionType) {
		this.conditionType = conditionType;
	}

	/**
	 * A null or blank id returns null without querying.
	 */
	public static DORule getDORuleByID(String ruleID) {
		if (ruleID == null || "".equals(ruleID.trim())) {
			return null;
		}
		return DAOUtil.INSTANCE().getByObjUid(DORule.class, ruleID);
	}
}
