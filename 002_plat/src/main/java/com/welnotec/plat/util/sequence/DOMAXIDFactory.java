/*
 * Picks the SequenceBuilder singleton that generates IDs for a code item's sequence type.
 */
package com.welnotec.plat.util.sequence;

import com.welnotec.plat.bo.code.DOCodeItem;

public class DOMAXIDFactory {

	/**
	 * 根据类型决定使用哪个工厂
	 */
	public static SequenceBuilder getSequenceBuilder(int type) {
		SequenceBuilder sb = null;
		switch (type) {
		case DOCodeItem.ITEM_TYPE_SEQUENCE_INDI:
			sb = DOMAXIDBuilderIndi.getInstance();
			break;
		case DOCodeItem.ITEM_TYPE_SEQUENCE_OTHER:
			sb = UserDefineIDSequence.getInstance();
			break;

		// Any type other than the two sequence constants, unknown values included, falls back to
		// DOMAXIDBuilder.
		default:
			sb = DOMAXIDBuilder.getInstance();
			break;
		}
		return sb;
	}

}
