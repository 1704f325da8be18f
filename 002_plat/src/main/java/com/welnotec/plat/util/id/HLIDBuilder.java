/*
 * Builds numeric ids per table from a high value drawn from a database sequence and a low value
 * counted in memory. The table name is lowercased, and only one sequence call is made per hundred
 * ids.
 */
package com.welnotec.plat.util.id;

import com.welnotec.plat.bo.code.DOCodeItem;
import com.welnotec.plat.util.sequence.DOMAXIDFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 高低位（hi/lo）主键：每个表的高位取自序列（DOMAXIDFactory，序列名"HLID_"+表名），
 * 低位在内存中递增，主键为 高位*MAX_LO+低位 的数字字符串。
 */
public class HLIDBuilder {

	private static final int MAX_LO = 100;

	private static HLIDBuilder instance = new HLIDBuilder();

	private final Map his = new HashMap();

	private final Map los = new HashMap();

	private HLIDBuilder() {
	}

	public static HLIDBuilder getInstance() {
		return instance;
	}

	/**
	 * @param tableName 业务对象的表名
	 */
	public synchronized String getString(String tableName) {
		String key = tableName == null ? "" : tableName.toLowerCase();
		Integer lo = (Integer) los.get(key);
		// With hi 7 the ids run from 700 to 799; once lo reaches 100, a new hi is fetched and lo
		// restarts at 0.
		if (lo == null || lo.intValue() >= MAX_LO) {
			Long hi = DOMAXIDFactory.getSequenceBuilder(DOCodeItem.ITEM_TYPE_SEQUENCE).getLong("HLID_" + key, "");
			his.put(key, hi);
			lo = new Integer(0);
		}
		long id = ((Long) his.get(key)).longValue() * MAX_LO + lo.intValue();
		los.put(key, new Integer(lo.intValue() + 1));
		return String.valueOf(id);
	}
}
