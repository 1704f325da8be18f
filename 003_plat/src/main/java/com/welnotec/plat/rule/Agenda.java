/*
 * Holds a queue of rules waiting to fire, in insertion order, and creates the list on the first
 * addRule when none was set. fireRule runs the head rule's consequence before removing it, so a
 * consequence that throws leaves that rule at the head.
 */
package com.welnotec.plat.rule;

import com.welnotec.plat.ExedoException;
import com.welnotec.plat.bo.DORule;

import java.util.ArrayList;
import java.util.List;

public class Agenda {

	private List rules;

	public List getRules() {
		return rules;
	}

	public void setRules(List rules) {
		this.rules = rules;
	}

	public void addRule(DORule rule) {
		if (rules == null)
			rules = new ArrayList();
		rules.add(rule);
	}

	public void removeRule(DORule rule) {
		if (rules == null)
			return;
		rules.remove(rule);
	}

	public void removeAll() {
		if (rules == null)
			return;
		this.rules.clear();
	}

	/**
	 * Unlike the other methods, this needs the list to exist already.
	 */
	public boolean isExits(DORule rule) {
		return this.rules.contains(rule);
	}

	public DORule fireRule() throws ExedoException {
		DORule rule = null;
		if (this.rules != null && this.rules.size() > 0) {
			rule = (DORule) this.rules.get(0);
			rule.executeConsequence();
			this.rules.remove(rule);
		}
		return rule;
	}

	public boolean hasRule() {
		if (this.rules == null || this.rules.size() == 0)
			return false;
		else
			return true;
	}
}
