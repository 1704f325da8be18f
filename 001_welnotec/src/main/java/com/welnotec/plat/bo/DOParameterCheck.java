/*
 * Holds one validation rule for a single parameter and applies it to the parameter's current value
 * through check. A value that is not blank and not the text "null" runs through the type check,
 * the pattern, the constraint check and the comparison operation in that order, and the first
 * message found is returned. A blank value fails only under the not-null or only constraints.
 * After these, the script check and the class check run, and the last one to fail sets the
 * message. Every message goes through localizeMessage, which swaps it for the translated
 * echoMessage when one is configured.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.js.RunJsFactory;
import com.welnotec.plat.util.AccessUtil;
import com.welnotec.plat.util.I18n;
import com.welnotec.plat.util.StringUtil;

import java.util.Date;
import org.apache.commons.lang.StringEscapeUtils;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOParameterCheck extends BaseObject {

	private static final long serialVersionUID = -5144376377799073455L;

	private static Log log = LogFactory.getLog(DOParameterCheck.class);

	/**
	 * Codes for paraType; checkParaType acts only on EMAIL, DOUBLE and LONG, so STRING and DATE
	 * values always pass it, while SCRIPT_AUTO_FORM changes how check prepares checkScript.
	 */
	public static final int CHECK_TYPE_STRING = 1;
	public static final int CHECK_TYPE_LONG = 2;
	public static final int CHECK_TYPE_DOUBLE = 3;
	public static final int CHECK_TYPE_EMAIL = 4;
	public static final int CHECK_TYPE_DATE = 5;

	public static final int CHECK_TYPE_PATTERM = 100;
	public static final int CHECK_TYPE_SCRIPT = 200;
	public static final int CHECK_TYPE_SCRIPT_AUTO_FORM = 201;

	/**
	 * Codes for constraintType matched in checkConstraint; NOTNULL and ONLY also reject a blank
	 * value in check.
	 */
	public static final int CHECK_CONTRAINT_NOTNULL = 1;

	public static final int CHECK_CONTRAINT_D_DIC = 2;
	public static final int CHECK_CONTRAINT_S_DIC = 5;
	public static final int CHECK_CONTRAINT_ONLY = 8;
	public static final int CHECK_CONTRAINT_ONLY_UPDATE = 9;

	private String checkName;
	private DOParameter dop;
	private Integer paraType;
	/**
	 * Checked with StringUtil.isValid only when non-blank and only against a non-blank value.
	 */
	private String pattern;
	/**
	 * Used only for DOUBLE values and only after the value is a valid float.
	 */
	private Integer precision;

	private Integer constraintType;
	/**
	 * Comma-separated list of allowed codes for S_DIC, matched ignoring case; entries are not
	 * trimmed, so "a, b" only accepts " b" with its space.
	 */
	private String staticDic;
	/**
	 * When set, the comparison operation tests the value's length, e.g. value "abcd", operation
	 * "<=", paraLength 10 gives the script "4<=10".
	 */
	private Integer paraLength;
	private String checkOperation;

	private DOParameter checkStandardParameter;
	private String checkStandardValue;
	private String checkStandardService;
	private DOService dicService;

	private Integer isvalid;
	private Date beginValidTime;
	private Date endValidTime;
	private String checkDesc;
	/**
	 * When non-blank, its translation replaces every message this check produces.
	 */
	private String echoMessage;
	private String retType;
	private String checkScript;
	private String checkClass;
	private Date defineTime;

	private DOService startService;
	
	private String type;
	
	private String kind;

	public String getCheckName() {
		return checkName;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	public String getCheckOperation() {
		return checkOperation;
	}

	public void setCheckOperation(String checkOperation) {
		this.checkOperation = checkOperation;
	}

	public String getCheckScript() {
		return checkScript;
	}

	public void setCheckScript(String checkScript) {
		this.checkScript = checkScript;
	}

	public DOParameter getCheckStandardParameter() {
		return checkStandardParameter;
	}

	public void setCheckStandardParameter(DOParameter checkStandardParameter) {
		this.checkStandardParameter = checkStandardParameter;
	}

	public String getCheckStandardValue() {
		return checkStandardValue;
	}

	public void setCheckStandardValue(String checkStandardValue) {
		this.checkStandardValue = checkStandardValue;
	}

	public Integer getConstraintType() {
		return constraintType;
	}

	public void setConstraintType(Integer constraintType) {
		this.constraintType = constraintType;
	}

	public Date getDefineTime() {
		return defineTime;
	}

	public void setDefineTime(Date defineTime) {
		this.defineTime = defineTime;
	}

	public DOService getDicService() {
		return dicService;
	}

	public void setDicService(DOService dicService) {
		this.dicService = dicService;
	}

	public DOParameter getDop() {
		return dop;
	}

	public void setDop(DOParameter dop) {
		this.dop = dop;
	}

	public String getEchoMessage() {
		return echoMessage;
	}

	public void setEchoMessage(String echoMessage) {
		this.echoMessage = echoMessage;
	}

	public Integer getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(Integer isvalid) {
		this.isvalid = isvalid;
	}

	public Integer getParaLength() {
		return paraLength;
	}

	public void setParaLength(Integer paraLength) {
		this.paraLength = paraLength;
	}

	public Integer getParaType() {
		return paraType;
	}

	public void setParaType(Integer paraType) {
		this.paraType = paraType;
	}

	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public DOService getStartService() {
		return startService;
	}

	public void setStartService(DOService startService) {
		this.startService = startService;
	}

	public String getStaticDic() {
		return staticDic;
	}

	public void setStaticDic(String staticDic) {
		this.staticDic = staticDic;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public Date getBeginValidTime() {
		return beginValidTime;
	}

	public void setBeginValidTime(Date beginValidTime) {
		this.beginValidTime = beginValidTime;
	}

	public String getCheckClass() {
		return checkClass;
	}

	public void setCheckClass(String checkClass) {
		this.checkClass = checkClass;
	}

	public String getCheckDesc() {
		return checkDesc;
	}

	public void setCheckDesc(String checkDesc) {
		this.checkDesc = checkDesc;
	}

	public Date getEndValidTime() {
		return endValidTime;
	}

	public void setEndValidTime(Date endValidTime) {
		this.endValidTime = endValidTime;
	}

	public String getCheckStandardService() {
		return checkStandardService;
	}

	public void setCheckStandardService(String checkStandardService) {
		this.checkStandardService = checkStandardService;
	}

	/**
	 * <pre>
	 * 
	 * 该方法对参数的值按两方面执行验证
	 * 
	 * 一方面按照参数类型进行验证，比如LONG,DOUBLE等，
	 * 
	 * 另一方面，按照约束类型进行验证，比如NOTNULL,ONLY
	 * 
	 * 验证通过返回null，否则返回错误信息
	 * 
	 * </pre>
	 * 
	 */
	public String check(BOInstance instance) {
		if (dop == null)
			return "no config paramter";
		// Stays null when every step passes, and localizeMessage keeps null as null, so a passing
		// check returns null.
		String error = null;
		String value = dop.getValue();
		String label = getFieldLabel();

		// The literal string "null" counts as a missing value, like an empty one.
		if (value != null && !"".equals(value.trim())
				&& (!"null".equals(value))) {

			if (isNotBlank(error = checkParaType(value))) {

				return localizeMessage(error);
			}

			if ((getPattern() != null && !"".equals(getPattern().trim()))
					&& !StringUtil.isValid(value, getPattern())) {

				return localizeMessage(label + "格式非法");
			}

			if (isNotBlank(error = checkConstraint(value))) {

				return localizeMessage(error);
			}

			if (isNotBlank(error = evaluateCheckOperation(value))) {

				return localizeMessage(error);
			}

		} else {
			// A missing value skips the type, pattern and constraint checks; only NOTNULL and ONLY
			// turn it into an error.
			if (getConstraintType() != null) {
				if (getConstraintType().intValue() == CHECK_CONTRAINT_NOTNULL
						|| getConstraintType().intValue() == CHECK_CONTRAINT_ONLY) {
					return localizeMessage(label + "不能为空");
				}
			}

		}

		// Runs even when the value was blank and passed, and records a failure without returning,
		// so the class check below still runs.
		if (getCheckScript() != null && !getCheckScript().trim().equals("")) {
			String checkScript = getCheckScript();
			try {
				if (getParaType() != null
						&& getParaType().intValue() == CHECK_TYPE_SCRIPT_AUTO_FORM) {
					// For auto-form scripts the text is first rewritten by
					// StringUtil.getCalException from the instance and the owning BO's properties;
					// if that throws, the trace is printed and the script is evaluated unchanged.
					checkScript = StringUtil.getCalException(getCheckScript(),
							instance, getDop().getProperty().getDoBO()
									.retrieveProperties(), "''");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			log.info("Check Script:::" + checkScript);

			// Any result but the string "true", null included, counts as a failure.
			if (!"true".equals(RunJsFactory.getRunJs().evaluate(checkScript,
					instance)))
				error = label + "格式非法";
		}

		if (getCheckClass() != null && !getCheckClass().trim().equals("")) {

			// Puts the parameter's column value under "$dovalue" for the check class; with a null
			// instance nothing is put.
			if (instance != null)
				instance.putValue("$dovalue", getDop().getColValue(instance));

			if (!AccessUtil.isAccess(getCheckClass(), instance, AccessUtil.TYPE_CLASS))
				error = label + "格式非法";
		}

		return localizeMessage(error);
	}

	/**
	 * Builds one script expression and evaluates it, returning null when no expression could be
	 * built. Later sources overwrite earlier ones: the standard parameter wins over the standard
	 * value, which wins over paraLength. Example: value "5", operation ">", standard value "3"
	 * gives "5>3", which passes if it evaluates to "true".
	 */
	private String evaluateCheckOperation(String value) {
		String error = null;
		String str = null;
		if (getCheckOperation() != null
				&& !getCheckOperation().trim().equals("")) {
			if (getParaLength() != null)
				str = value.length() + getCheckOperation() + getParaLength();
			if (getCheckStandardValue() != null) {
				// Date and time properties compare as quoted strings; the standard value is put
				// between single quotes as given.
				if (dop.getProperty().isDateOrTimeType()) {
					str = new StringBuffer(toScriptString(value))
							.append(getCheckOperation()).append("'").append(
									getCheckStandardValue()).append("'")
							.toString();
				} else
					str = toScriptOperand(value) + getCheckOperation()
							+ getCheckStandardValue();
			}

			if (getCheckStandardParameter() != null) {

				if (dop.getProperty().isDateOrTimeType()) {
					str = new StringBuffer(toScriptString(value))
							.append(getCheckOperation()).append(
									toScriptString(getCheckStandardParameter()
											.getValue())).toString();
				} else
					str = toScriptOperand(value) + getCheckOperation()
							+ toScriptOperand(getCheckStandardParameter()
									.getValue());
			}

			if (str != null) {
				if (!"true".equals(RunJsFactory.getRunJs()
						.evaluate(str, null))) {
					error = getFieldLabel() + "格式非法";
				}
			}
		}
		return error;
	}

	/**
	 * Escapes the text for a JavaScript string literal and wraps it in single quotes; null becomes
	 * 'null'.
	 */
	private static String toScriptString(String v) {
		return "'" + StringEscapeUtils.escapeJavaScript(String.valueOf(v)) + "'";
	}

	/**
	 * Numbers such as "-3", "2." or ".5" stay bare so the script compares them numerically;
	 * anything else is quoted, e.g. abc becomes 'abc'; null stays a bare null.
	 */
	private static String toScriptOperand(String v) {
		if (v == null || v.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)")) {
			return String.valueOf(v);
		}
		return toScriptString(v);
	}

	private static boolean isNotBlank(String c) {
		if (c == null || c.trim().equals("")) {
			return false;
		}
		return true;
	}

	private String localizeMessage(String error) {
		if (error == null)
			return null;
		if (getEchoMessage() != null && !getEchoMessage().trim().equals("")) {
			return I18n.instance().get(echoMessage);
		} else
			return error;
	}

	/**
	 * Prefers the localized property label and falls back to the parameter's name.
	 */
	private String getFieldLabel() {
		String label = dop.getCorrPropertyL10n();
		if (label == null) {
			label = dop.getName();
		}
		return label;
	}

	private String checkParaType(String value) {
		if (getParaType() != null) {
			switch (getParaType()) {
			case CHECK_TYPE_EMAIL:
				if (!StringUtil.isEMail(value)) {
					return getFieldLabel() + "不是合法的EMAIL类型";
				}
				break;
			case CHECK_TYPE_DOUBLE:
				// A float with the wrong precision gets its own message; a value that is not a
				// float at all gets the generic float message.
				boolean i = StringUtil.isFloat(value);
				if (i) {
					if (getPrecision() != null
							&& !StringUtil.isFloat(value, getPrecision()
									.intValue())) {
						return getFieldLabel() + "精度非法，应为" + getPrecision();
					}
				} else
					return getFieldLabel() + "不是合法的浮点类型";

				break;
			case CHECK_TYPE_LONG:
				if (!StringUtil.isLong(value)) {
					return getFieldLabel() + "不是合法的整型";
				}
				break;
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Returns the first constraint message or null; with no constraintType, or a constraint code
	 * not listed, the value passes.
	 */
	private String checkConstraint(String value) {
		if (getConstraintType() != null) {
			switch (getConstraintType()) {
			case CHECK_CONTRAINT_D_DIC:
				BOInstance oldIns = null;
				// In update mode, a value equal to the corresponding instance's stored value,
				// looked up by parameter name, is accepted without querying the dictionary.
				if (getDop().getContainerService() != null
						&& getDop().getContainerService().isUpdate()) {
					oldIns = dop.getContainerService().getBo()
							.getCorrInstance();

					if (oldIns != null && value.equals(oldIns
							.getValue(getDop().getName()))) {
						return null;
					}
				}

				// Without a dictionary service the value passes; with one, an empty or null result
				// means the value is not in the list.
				if (getDicService() != null) {
					List l = getDicService().invokeSelect(value);
					if (l == null || l.size() == 0) {
						return getFieldLabel() + "超出列表范围";
					}
				}
				break;
			case CHECK_CONTRAINT_S_DIC:
				if (getStaticDic() != null) {
					String[] s = getStaticDic().split(",");
					boolean b = false;
					for (int i = 0; i < s.length; i++)
						if (value.equalsIgnoreCase(s[i])) {
							b = true;
							break;
						}

					if (!b) {
						return getFieldLabel() + "编码有误";
					}
				}
				break;
			// In update mode, if the stored column value equals the new value, the break skips the
			// uniqueness test. Otherwise control falls through to ONLY, and so does any exception,
			// such as a missing corresponding instance, after its trace is printed.
			case CHECK_CONTRAINT_ONLY_UPDATE:
				try {
					System.out.println("ContainerService::"
							+ dop.getContainerService());
					if (dop.getContainerService() != null
							&& dop.getContainerService().isUpdate()) {
						String corrValue = dop.getContainerService().getBo()
								.getCorrInstance().getValue(
										dop.getProperty().getColName());
						System.out.println("CorrValue::" + corrValue);
						if (corrValue != null && corrValue.equals(value)) {
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 值未保持原值时，继续按唯一性校验
			case CHECK_CONTRAINT_ONLY:
				if (getDicService() != null) {
					List l = null;
					// With exactly one parameter link the service is queried with the value;
					// otherwise select runs without it. Any row returned counts as a duplicate.
					if (getDicService().retrieveParaServiceLinks().size() == 1) {
						l = getDicService().invokeSelect(value);
					} else
						l = getDicService().select();
					if (l != null && l.size() > 0) {
						return getFieldLabel() + "不允许重复";
					}
				}
			default:

			}
		}
		return null;
	}
	
	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
