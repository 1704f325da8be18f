/*
 * Runs the consequences of the rules whose conditions hold. The factory sorts the caller's list in
 * place by the rules' natural order, which needs every element to be Comparable. fire checks each
 * rule's condition once to fill the agenda, then fires the agenda in that sorted order. A fired
 * rule flagged ONLY_RUN_ONE is also removed from the caller's list.
 */
package com.welnotec.plat.rule;

import com.welnotec.plat.ExedoException;
import com.welnotec.plat.bo.DORule;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 规则引擎
 */
public class DORuleEngine {

	private Agenda agenda = new Agenda();
	private List rules;

	/**
	 * 规则引擎，获取规则，按规则优先级排序，遍历规则，满足条件的执行逻辑规则
	 * 
	 * @param rules
	 */
	@SuppressWarnings("unchecked")
	private DORuleEngine(List rules) {
		this.rules = rules;
		Collections.sort(rules);
	}

	public static DORuleEngine getEngine(List rules) {
		return new DORuleEngine(rules);
	}

	/**
	 * 调用触发规则
	 */
	public void fire() throws ExedoException {
		loadAgenda();
		fireAgenda();
	}

	/**
	 * 分析符合条件的规则放到日程表中
	 */
	private void loadAgenda() {
		if (rules == null || rules.isEmpty())
			return;
		for (Iterator iter = rules.iterator(); iter.hasNext();) {
			DORule rule = (DORule) iter.next();
			if (rule.ifTrue())
				agenda.addRule(rule);
		}
	}

	/**
	 * 日程表执行规则
	 */
	private void fireAgenda() throws ExedoException {

		while (agenda.hasRule()) {
			DORule rItem = agenda.fireRule();
			System.out.println(rItem);
			if (rItem != null && rItem.getOnlyRun() != null
					&& rItem.getOnlyRun() == DORule.ONLY_RUN_ONE) {
				rules.remove(rItem);
			}
		}
		return;
	}

}
