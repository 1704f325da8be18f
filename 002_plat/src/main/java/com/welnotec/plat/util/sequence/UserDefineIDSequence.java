package com.welnotec.plat.util.sequence;

/**
 * A running number kept apart from the named sequences (code item type 29): one per code item,
 * in the codeItem column of the counter table; the condition is not used.
 */
public class UserDefineIDSequence implements SequenceBuilder {

	private static final UserDefineIDSequence instance = new UserDefineIDSequence();

	private UserDefineIDSequence() {
	}

	public static UserDefineIDSequence getInstance() {
		return instance;
	}

	public String getString(String seqName, String idClassCode) {
		return String.valueOf(getLong(seqName, idClassCode));
	}

	public Long getLong(String seqName, String idClassCode) {
		return MaxSequenceTable.next("codeItem", seqName, null);
	}
}
