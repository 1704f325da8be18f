package com.welnotec.plat.util.sequence;

/**
 * One running number per sequence name and condition value (code item type 22), so the
 * numbering starts again for every new condition value (for example a code prefix).
 */
public class DOMAXIDBuilderIndi implements SequenceBuilder {

	private static final DOMAXIDBuilderIndi instance = new DOMAXIDBuilderIndi();

	private DOMAXIDBuilderIndi() {
	}

	public static DOMAXIDBuilderIndi getInstance() {
		return instance;
	}

	public String getString(String seqName, String idClassCode) {
		return String.valueOf(getLong(seqName, idClassCode));
	}

	public Long getLong(String seqName, String idClassCode) {
		return MaxSequenceTable.next("sequenceName", seqName, idClassCode == null ? "" : idClassCode);
	}
}
