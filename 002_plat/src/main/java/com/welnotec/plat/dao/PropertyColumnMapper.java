package com.welnotec.plat.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Field name -> column name, for the fields whose column is not named after the field (or after
 * the field plus "uid" for a reference to a mapped object).
 */
@SuppressWarnings("unchecked")
public class PropertyColumnMapper {

	private static final Map mapper = new HashMap();

	static {
		mapper.put("doBO", "boUid");
		mapper.put("property", "paraPropertyUid");
		mapper.put("dop", "parameterUid");
		mapper.put("dos", "serviceUid");
		mapper.put("parentMenu", "parentUid");
		mapper.put("formModel", "formUid");
		// DAOUtil.getByName looks job configs up by the column "name"
		mapper.put("jobName", "name");
	}

	public static Map getMapper() {
		return mapper;
	}
}
