/*
 * Produces one segment of a generated code string. getValue picks a raw value by codeItemType:
 * fixed text, the current time, a sequence, a field of the logged-in user, a generator class or a
 * DOParameter. It formats that value with codeItemFormat, and fitToLength then pads or cuts it to
 * codeItemLength. A sequence segment asks codeMain for the text of the items ahead of it and
 * passes that, with its own uid, to a builder chosen by the item type, so codeMain must be set
 * before getValue.
 */
package com.welnotec.plat.bo.code;

import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOParameter;
import com.welnotec.plat.util.sequence.DOMAXIDFactory;

import java.sql.Date;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOCodeItem extends BaseObject {

	private static Log log = LogFactory.getLog(DOCodeItem.class);

	private static final long serialVersionUID = 5498542072508181115L;

	/**
	 * These are the values of codeItemType. 2, 22 and 29 all go through getSequenceValue, which
	 * passes the type on to pick the builder, while 8 and any unlisted type read the DOParameter.
	 */
	public final static int ITEM_TYPE_SEQUENCE = 2;

	public final static int ITEM_TYPE_SEQUENCE_INDI = 22;	
	public final static int ITEM_TYPE_SEQUENCE_OTHER = 29;
	public final static int ITEM_TYPE_CURRENT_TIME = 10;
	public final static int ITEM_TYPE_LOGIN_ID = 3;
	public final static int ITEM_TYPE_LOGIN_NAME = 31;
	public final static int ITEM_TYPE_LOGIN_MAIN_STATION = 32;
	public final static int ITEM_TYPE_LOGIN_MAIN_DEPT = 33;

	public final static int ITEM_TYPE_TEXT = 5;
	public final static int ITEM_TYPE_PARAMETER = 8;
	public final static int ITEM_TYPE_EXTEND = 100;

	/**
	 * These are the values of trimAspect. fitToLength treats null like TRIM_LEFT and every value
	 * other than 1 like TRIM_RIGHT.
	 */
	public final static int TRIM_LEFT = 1;
	public final static int TRIM_RIGHT = 2;

	private String codeItemName;

	private String codeItemDesc;

	private Integer codeItemType;

	// 固定长度，0表示不处理
	private Integer codeItemLength;

	// 1:Left;2:Right，空时默认Left
	private Integer trimAspect;

	// String.format 格式
	private String codeItemFormat;

	// Extend 方式
	private String geneClass;

	/**
	 * Resolved through DOParameter.getParameterByUId on every getDop call, so getValue may look it
	 * up several times for one segment.
	 */
	private String parameterUid;

	// 文本项内容，也作补位字符
	private String placeholder;

	private DOBO bo;

	/**
	 * Set by DOCodeMain before each getValue. When it is null, sequence segments get an empty
	 * prefix.
	 */
	private DOCodeMain codeMain;

	public String getCodeItemDesc() {
		return codeItemDesc;
	}

	public void setCodeItemDesc(String codeItemDesc) {
		this.codeItemDesc = codeItemDesc;
	}

	public String getCodeItemFormat() {
		return codeItemFormat;
	}

	public void setCodeItemFormat(String codeItemFormat) {
		this.codeItemFormat = codeItemFormat;
	}

	public Integer getCodeItemLength() {
		return codeItemLength;
	}

	public void setCodeItemLength(Integer codeItemLength) {
		this.codeItemLength = codeItemLength;
	}

	public String getCodeItemName() {
		return codeItemName;
	}

	public void setCodeItemName(String codeItemName) {
		this.codeItemName = codeItemName;
	}

	public Integer getCodeItemType() {
		return codeItemType;
	}

	public void setCodeItemType(Integer codeItemType) {
		this.codeItemType = codeItemType;
	}

	public DOParameter getDop() {

		return DOParameter.getParameterByUId(parameterUid);
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public Integer getTrimAspect() {
		return trimAspect;
	}

	public void setTrimAspect(Integer trimAspect) {
		this.trimAspect = trimAspect;
	}

	public String getGeneClass() {
		return geneClass;
	}

	public void setGeneClass(String geneClass) {
		this.geneClass = geneClass;
	}

	public String getValue() {
		String tmpValue = "";

		String format = getCodeItemFormat();

		// A blank format falls back to a plain string conversion of the single argument.
		if (format == null || format.trim().equals("")) {
			format = "%1$s";
		}

		System.out.println("This Format:::::::::::" + format);

		SessionContext sessionContext = SessionContext.getInstance();

		// With a null type no source is read, and the empty string goes straight to fitToLength.
		// For example, length 4 with no placeholder gives "0000".
		if (this.getCodeItemType() != null) {
			// Format里面如果遇到%1$Ad，其中1表示的是参数列表中的第一个参数，
			// d代表这个参数为byte byte、short、int和Byte、Short、Integer三种类型。
			// s表示将这个参数转为字符串，其中x表示以16进制输出整型参数，
			// e表示以科学计数法形式输出浮点参数。更多字符详细的%1$Ad ，可以参看一
			// 下String类中format方法的说明。
			String realValue = "";
			switch (this.getCodeItemType()) {
			case ITEM_TYPE_TEXT:
				tmpValue = this.getPlaceholder();
				break;
			case ITEM_TYPE_CURRENT_TIME:
				Calendar cal = Calendar.getInstance();
				// The Calendar itself is the argument, so the format needs date conversions such
				// as %1$tY%1$tm. The default %1$s prints the Calendar's toString text instead.
				tmpValue = String.format(format, cal);
				break;
			case ITEM_TYPE_SEQUENCE:
			case ITEM_TYPE_SEQUENCE_INDI:
				realValue = this.getSequenceValue();
				break;
			case ITEM_TYPE_SEQUENCE_OTHER:
				realValue = this.getSequenceValue();
				break;
			case ITEM_TYPE_LOGIN_ID:
				realValue = sessionContext.getUser().getUid();
				break;
			case ITEM_TYPE_LOGIN_NAME:
				realValue = sessionContext.getUser().getName();
				break;
			case ITEM_TYPE_LOGIN_MAIN_STATION:
				realValue = sessionContext.getUser().getValue("stationuid");
				break;
			case ITEM_TYPE_LOGIN_MAIN_DEPT:
				realValue = sessionContext.getUser().getValue("deptuid");
				break;
			case ITEM_TYPE_EXTEND:
				realValue = evalGeneClass();
				break;
			case ITEM_TYPE_PARAMETER:
			// A missing parameter leaves both values empty. Date and timestamp parameters are
			// formatted directly as a java.sql.Date; others are formatted through their string
			// value.
			default:
				if (this.getDop() != null) {
					if (this.getDop().isParaDateType()
							|| this.getDop().isParaTimestampType()) {
						Date date = getDop().getDateValue(null);
						tmpValue = String.format(format, date);
					} else {
						realValue = getDop().getValue();
					}
				}
				break;
			}
			// ITEM_TYPE_TEXT
			// 不进行分割处理，直接返回
			if (tmpValue == null || tmpValue.equals("")) {
				// Also reached by a text item whose placeholder is null or empty, which then
				// formats the empty realValue.
				tmpValue = String.format(format, realValue);
			}
		}
		
		tmpValue = this.fitToLength(tmpValue);
		
		return tmpValue;
	}

	/**
	 * Returns the value unchanged when it is null, when codeItemLength is null or 0, or when the
	 * value already has that length. Otherwise the fill character is the first character of
	 * placeholder, or "0" when placeholder is blank.
	 */
	final String fitToLength(String tmpValue) {

		String fix = "0";

		int count = 0;

		int actualCount = 0;

		if (tmpValue == null) {
			return null;
		}

		if (this.getCodeItemLength() == null) {
			return tmpValue;
		}

		count = this.getCodeItemLength();

		if (count == 0) {
			return tmpValue;
		}

		actualCount = tmpValue.length();

		if (count == actualCount) {
			return tmpValue;
		}

		// placeholder is also a text item's content, so a text item "AB" with length 4 pads with
		// "A" to give "AAAB".
		if (this.getPlaceholder() == null
				|| this.getPlaceholder().trim().equals("")) {
			fix = "0";
		} else {
			fix = this.getPlaceholder();
			if (fix.length() > 1) {
				fix = fix.substring(0, 1);
			}
		}

		if (actualCount == count) {
			return tmpValue;
		} if (this.getTrimAspect() == null || this.trimAspect == TRIM_LEFT ) {
			// 左边
			if (actualCount > count) {
				// Left trimming keeps the last count characters, so "1234567" at length 4 becomes
				// "4567". Shorter values get fill characters in front, so "42" at length 5 becomes
				// "00042".
				tmpValue = tmpValue.substring(actualCount - count, actualCount);

			} else {

				StringBuffer suffix = new StringBuffer();

				for (int i = 0; i < count - actualCount; i++) {
					suffix.append(fix);

				}
				suffix.append(tmpValue);

				tmpValue = suffix.toString();
			}
		} else {
			// 右边
			if (actualCount > count) {
				// Right trimming keeps the first count characters, so "1234567" at length 4 gives
				// "1234". Shorter values are filled on the right.
				tmpValue = tmpValue.substring(0, count);


				
				
			} else {

				StringBuffer suffix = new StringBuffer();

				for (int i = 0; i < count - actualCount; i++) {
					suffix.append(fix);
				}

				tmpValue = tmpValue + suffix;
			}
		}

		return tmpValue;
	}

	/**
	 * The prefix comes from DOCodeMain.getCodeBefor, which recomputes the values of the earlier
	 * items. When the code main has a geneClass, the prefix is that generator's output instead.
	 */
	private String getSequenceValue() {
		String codeBefore = "";

		if (this.getCodeMain() != null) {
			codeBefore = this.getCodeMain().getCodeBefor(this);
		}

		return DOMAXIDFactory.getSequenceBuilder(this.getCodeItemType())
				.getString(this.getObjUid(), codeBefore);
	

	}

	/**
	 * Returns null for a blank geneClass, and getValue then renders that as "null". An exception
	 * from the generator class is rethrown so that no code is built from a missing value.
	 */
	private String evalGeneClass() {

		String value = null;

		String geneClassName = this.getGeneClass();

		if (geneClassName != null && !"".equals(geneClassName)) {
			try {
				value = ActionFactory.getActionValue(geneClassName, null,
						SessionContext.getInstance().getFormInstance());
			} catch (Exception e) {
				log.error("Code item generator class failed: " + geneClassName, e);
				throw new RuntimeException(e);
			}
		}

		return value;
	}

	/**
	 * Prints the current year and month using a format of the kind a time item takes.
	 */
	public static void main(String args[]) {

		Calendar cal = Calendar.getInstance();
		String s = String.format("%1$tY%1$tm", cal);
		System.out.format(s);
	}

	public String getParameterUid() {
		return parameterUid;
	}

	public void setParameterUid(String parameterUid) {
		this.parameterUid = parameterUid;
	}

	public DOBO getBo() {
		return bo;
	}

	public void setBo(DOBO bo) {
		this.bo = bo;
	}

	public DOCodeMain getCodeMain() {
		return codeMain;
	}

	public void setCodeMain(DOCodeMain codeMain) {
		this.codeMain = codeMain;
	}

}
