package com.welnotec.plat.util.sequence;

/**
 * One running number per sequence name (code item type 2); the condition is not used.
 */
public class DOMAXIDBuilder implements SequenceBuilder {

	private static final DOMAXIDBuilder instance = new DOMAXIDBuilder();

	private DOMAXIDBuilder() {
	}

	public static DOMAXIDBuilder getInstance() {
		return instance;
	}

	public String getString(String seqName, String idClassCode) {
		return String.valueOf(getLong(seqName, idClassCode));
	}

	public Long getLong(String seqName, String idClassCode) {
		return MaxSequenceTable.next("sequenceName", seqName, null);
	}
}
