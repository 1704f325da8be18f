package com.welnotec.plat.util.sequence;

/**
 * ID生成接口，不同的实现采用不同的方法生成ID。
 */

public interface SequenceBuilder {

	// 获得字符串型ID
	public String getString(String seqName, String idClassCode);

	// 获得长整型ID
	public Long getLong(String seqName, String idClassCode);


}
