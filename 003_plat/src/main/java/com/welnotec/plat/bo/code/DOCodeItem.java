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

/**
 * @Todo 定义编码元素
 * @Detail # ITEM_TYPE_SEQUENCE : 是顺序号。 不带条件
     * ITEM_TYPE_SEQUENCE_INDI : 是顺序号。带条件
     * ITEM_TYPE_SEQUENCE_OTHER : 是顺序号，另一个表
     * ITEM_TYPE_CURRENT_TIME : 如果是 sysdate。这就是当前日期啦
     * ITEM_TYPE_PARAMETER : 如果是 参数维护 的参数
     * ITEM_TYPE_TEXT : 占位符。 
 *
 */
public class DOCodeItem extends BaseObject {

	private static Log log = LogFactory.getLog(DOCodeItem.class);

	private static final long serialVersionUID = 5498542072508181115L;
	// ITEM_TYPE_SEQUENCE : 是顺序号。 不带条件
	// ITEM_TYPE_SEQUENCE_INDI : 是顺序号。带条件
	// ITEM_TYPE_SEQUENCE_OTHER : 是顺序号，另一个表
	// ITEM_TYPE_CURRENT_TIME : 如果是 sysdate。这就是当前日期啦
	// ITEM_TYPE_LOGIN_ID : 登录人的ID
	// ITEM_TYPE_LOGIN_NAME : 登录人的名字
	// ITEM_TYPE_LOGIN_MAIN_STATION : 登录人的主岗位。
	// ITEM_TYPE_LOGIN_MAIN_DEPT : 登录人的主岗位的部门
	// ITEM_TYPE_PARAMETER : 如果是 参数维护 的参数
	// ITEM_TYPE_TEXT : 占位符。

	// 顺序号，不带条件
	public static final int ITEM_TYPE_SEQUENCE = 2;

	// 顺序号，带条件
	public static final int ITEM_TYPE_SEQUENCE_INDI = 22;
	// 顺序号，另一个表
	public static final int ITEM_TYPE_SEQUENCE_OTHER = 29;
	// 当前日期
	public static final int ITEM_TYPE_CURRENT_TIME = 10;
	// 登录人的ID
	public static final int ITEM_TYPE_LOGIN_ID = 3;
	// 登录人的名字
	public static final int ITEM_TYPE_LOGIN_NAME = 31;
	// 登录人的主岗位
	public static final int ITEM_TYPE_LOGIN_MAIN_STATION = 32;
	// 登录人的主岗位的部门
	public static final int ITEM_TYPE_LOGIN_MAIN_DEPT = 33;

	public static final int ITEM_TYPE_TEXT = 5;
	
	//参数维护
	public static final int ITEM_TYPE_PARAMETER = 8;
	//GENE
	public static final int ITEM_TYPE_EXTEND = 100;
	

	/**
	 * These are the values of trimAspect. In fitToLength a null trimAspect acts like TRIM_LEFT,
	 * and any other value acts like TRIM_RIGHT.
	 */
	public static final int TRIM_LEFT = 1;
	public static final int TRIM_RIGHT = 2;

	/**
	 * 编码元素的编号
	 */
	private String codeItemName;

	// 描述
	private String codeItemDesc;

	/**
	 * 编码元素的type
	 * ITEM_TYPE_SEQUENCE : 是顺序号。 不带条件
	 * 
	 * ITEM_TYPE_SEQUENCE_INDI : 是顺序号。带条件
	 * ITEM_TYPE_SEQUENCE_OTHER : 是顺序号，另一个表
	 * ITEM_TYPE_CURRENT_TIME : 如果是 sysdate。这就是当前日期啦
	 * ITEM_TYPE_LOGIN_ID : 登录人的ID
	 * ITEM_TYPE_LOGIN_NAME : 登录人的名字
	 * ITEM_TYPE_LOGIN_MAIN_STATION : 登录人的主岗位。
	 * ITEM_TYPE_LOGIN_MAIN_DEPT : 登录人的主岗位的部门 ITEM_TYPE_PARAMETER : 如果是
	 * 参数维护 的参数 ITEM_TYPE_TEXT : 占位符。
	 */
	private Integer codeItemType;

	// 长度
	private Integer codeItemLength;

	// 去左，补左。 还是去右，补右。
	private Integer trimAspect;

	/**
	 * java String format
	 */
	// 格式化输出
	/*
	 * “%1$tB %1$td %1$tY” , “abc”-- corresponds to 2 arguments and their
	 * respective 3 format specifiers: “%1$tB”, “%1$td”, and “%1$tY”. The
	 * precision for the 1st argument's date will be “August 19, 2004”, and the
	 * 2nd argument's precision will be “WED, THU, FRI” for Wednesday, Thursday,
	 * and Friday, respectively.
	 * 
	 * For example:
	 * 
	 * %1$2.5d Precision=5 Width=2 %1.2f %.12 %.10f %.20f
	 */
	private String codeItemFormat;

	/*
	 * ITEM_TYPE_EXTEND 时产生编码的 action
	 */
	private String geneClass;

	/**
	 * 参数维护的参数 uid
	 */
	private String parameterUid;

	/**
	 * 占位符。 ITEM_TYPE_TEXT 时为输出的文本，否则为补位字符
	 */
	private String placeholder;

	// 挂接到 ...
	private DOBO bo;

	/**
	 * DOCodeMain sets this before calling getValue, so that sequence items can ask it for the code
	 * text that comes before them.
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

	/**
	 * The parameter is looked up by uid on every call, and getValue may call this up to four
	 * times.
	 */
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

	/**
	 * 如果有format：就按format输出成string。 如果格式没有定义： 使用默认的。
	 */
	public String getValue() {

		String value = "";
		String format = getCodeItemFormat();

		// A blank format falls back to "%1$s", which prints the raw value as it is.
		if (format == null || format.trim().equals(""))
			format = "%1$s";

		System.out.println("This Format:::::::::::" + format);
		SessionContext sc = SessionContext.getInstance();

		// With a null type, value stays "" and is only padded, so a length of 4 gives "0000".
		if (this.getCodeItemType() != null) {

			String relObjValue = "";
			switch (this.getCodeItemType()) {
			case ITEM_TYPE_TEXT:
				// The text is used without formatting. If the placeholder is null or empty, the
				// check at line 323 formats an empty relObjValue instead.
				value = this.getPlaceholder();

				break;
			case ITEM_TYPE_SEQUENCE:
			case ITEM_TYPE_SEQUENCE_INDI:
			case ITEM_TYPE_SEQUENCE_OTHER:
				relObjValue = nextSequence();
				break;
			case ITEM_TYPE_CURRENT_TIME:
				// The Calendar is formatted directly. With the default "%1$s" this prints
				// Calendar.toString(), so date items need a date format such as "%1$tY%1$tm".
				value = String.format(format, Calendar.getInstance());
				break;
			case ITEM_TYPE_LOGIN_ID:
				relObjValue = sc.getUser().getUid();
				break;
			case ITEM_TYPE_LOGIN_NAME:
				relObjValue = sc.getUser().getName();
				break;
			case ITEM_TYPE_LOGIN_MAIN_STATION:
				relObjValue = sc.getUser().getValue("stationuid");
				break;
			case ITEM_TYPE_LOGIN_MAIN_DEPT:
				relObjValue = sc.getUser().getValue("deptuid");
				break;

			case ITEM_TYPE_EXTEND:
				relObjValue = runGeneAction();
				break;
			// ITEM_TYPE_PARAMETER and any unlisted type both end up here and read the parameter
			// given by parameterUid. Date and timestamp parameters are formatted as dates, and all
			// others as strings.
			default:
				if (this.getDop() != null) {
					if (getDop().isParaDateType() || getDop().isParaTimestampType()) {

						Date d = getDop().getDateValue(null);
						value = String.format(format, d);
					} else
						relObjValue = getDop().getValue();
				}
			}

			// A value a branch already set is kept. Otherwise relObjValue is formatted. A null
			// relObjValue becomes "null" with "%1$s".
			if (value == null || value.equals("")) {

				value = String.format(format, relObjValue);
			}
		}
		// Length fitting applies to every type, TEXT included.
		value = fitToLength(value);
		return value;
	}

	/**
	 * 达到指定的字段长度
	 * 
	 * @param value
	 * @return
	 */
	final String fitToLength(String value) {

		//注意，如果getPlaceholder 是多个字符，｀逻辑还得重新添加下
		if (getCodeItemLength() != null && value != null) {
			// Pads or truncates the value to codeItemLength. If the length or the value is null,
			// the value is returned unchanged.
			int i = getCodeItemLength();
			int v = value.length();
			if (i == v)
				return value;
			else {
				// 需要添加数据
				String ph = "0";
				// A blank placeholder pads with "0". Only the first character of a longer
				// placeholder is used.
				if (getPlaceholder() != null
						&& !getPlaceholder().trim().equals(""))
					ph = getPlaceholder();

				if (ph.length() > 1)
					ph = ph.substring(0, 1);// 先只取一个字符

				if (v == i)
					return value;

				// 左 or 右
				if (getTrimAspect() == null
						|| trimAspect == DOCodeItem.TRIM_LEFT) {

					// 截取右边部分，或在左边补位
					if (v > i) {
						// The left aspect keeps the rightmost i characters: "12345" at length 3
						// becomes "345", and "7" becomes "007".
						return value.substring(v - i, v);
					}

					StringBuffer sb = new StringBuffer();

					for (int k = 0; k < i - v; k++)
						sb.append(ph);
					sb.append(value);
					return sb.toString();
				} else {

					// 截取左边部分，或在右边补位
					if (v > i) {
						// The right aspect keeps the leftmost characters: "12345" at length 3
						// becomes "123", and "7" becomes "700".
						return value.substring(0, i);
					}
					StringBuffer sb = new StringBuffer();

					for (int k = 0; k < i - v; k++)
						sb.append(ph);
					return value + sb.toString();
				}

			}

		} else
			return value;

	}

	/**
	 * The builder is picked by item type. It gets this item's uid plus the code text produced by
	 * the items ahead of this one. Without a code main that text is empty.
	 */
	private String nextSequence() {
		String flag = "";
		if (getCodeMain() != null)
			flag = getCodeMain().getCodeBefor(this);// 只要这个item前面的数据
		return DOMAXIDFactory.getSequenceBuilder(getCodeItemType()).getString(
				getObjUid(), flag);
	}

	/**
	 * Returns null when geneClass is blank. If the action throws, the exception is logged and
	 * rethrown, so no code is built from a failed action.
	 */
	private String runGeneAction() {
		String value = null;
		String className = getGeneClass();
		if (className != null && !"".equals(className)) {
			try {
				value = ActionFactory.getActionValue(className, null,
						SessionContext.getInstance().getFormInstance());
			} catch (Exception e) {
				log.error("code item action failed: " + className, e);
				throw new RuntimeException(e);
			}
		}
		return value;
	}

	/**
	 * Prints the current year and month with the same pattern used for date items.
	 */
	public static void main(String[] args) {
		Calendar ca = Calendar.getInstance();
		System.out.format(String.format("%1$tY%1$tm", ca));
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
