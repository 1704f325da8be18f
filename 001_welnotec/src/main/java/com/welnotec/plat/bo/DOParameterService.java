/*
 * Links a parameter to a service and holds the pattern that turns the parameter's value into a SQL
 * condition and a value to bind. The pattern is split at the first ";" into a column part and a
 * value part. getAfterPattermCol builds the SQL fragment with a ? placeholder and
 * getAfterPattermValue builds the bound value. Both consult isMakeUp, so they should get the same
 * input to stay consistent.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.js.RunJsFactory;
import com.welnotec.plat.util.DOGlobals;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 参数与服务的关联，带有用于拼接查询条件的模式。
 * 
 */

public class DOParameterService extends BaseObject {

	private static final long serialVersionUID = -3387585224458301990L;

	private DOParameter dop;

	private DOService dos;

	// 格式为：列模式;值模式，可用#col#、#value#占位
	private String patterm;

	private Integer orderNum;

	private Integer isScript;

	public static int SCRIPT_YES = 1;
	public static int SCIPT_NO = 0;

	private static Log log = LogFactory.getLog(DOParameterService.class);

	/**
	 * Loads the link for one parameter uid and one service uid by SQL.
	 */
	public static DOParameterService getDOParaService(String paraUid,
			String rdSerUID) {
		return DAOUtil
				.INSTANCE()
				.getBySql(
						DOParameterService.class,
						"select * from do_parameter_service  ps where ps.parameterUid = ? and ps.serviceUid = ?",
						new String[] { paraUid, rdSerUID });
	}

	public String getPatterm() {
		return patterm;
	}

	/**
	 * Gives the trimmed text before the first ";", or the whole pattern when there is none.
	 */
	public String getColPatterm() {

		if (patterm == null)
			return null;

		if (patterm.indexOf(";") == -1)
			return patterm;

		return patterm.substring(0, patterm.indexOf(";")).trim();
	}

	/**
	 * Without a column part the fragment is "<column> =?", with the property's column name
	 * preferred over the parameter name. Example: pattern "#col# =#value#" and q ">=5" give "AGE
	 * >= ?", while q "5" gives "AGE =?".
	 */
	public String getAfterPattermCol(String q) {

		String col = getColPatterm();

		String pName = getDop().getName();

		if (getDop().getProperty() != null) {
			pName = getDop().getProperty().getColName();
		}

		if (col == null) {
			return pName + " =?";
		}

		// 值作为参数绑定（见getAfterPattermValue），值开头的比较符留在SQL中
		if (isMakeUp() && q != null) {
			String operand = operand(q);
			if (operand.length() < q.trim().length()) {
				col = col.replace("=#value#", q.trim().substring(0,
						q.trim().length() - operand.length()) + " ?");
			} else
				col = col.replace("#value#", "?");
		}
		col = col.replace("#col#", pName);

		return col;
	}

	/** The trimmed value without the comparison operator (a run of >, < and =) it starts with. */
	private static String operand(String q) {
		return q.trim().replaceFirst("^[<>=]+", "");
	}

	/**
	 * True only when there is no ";" and the single part contains #value#, meaning the value's
	 * operator belongs in the SQL.
	 */
	public boolean isMakeUp() {
		String col = getColPatterm();
		if (col == null)
			return false;

		if (col.indexOf("#value#") != -1
				&& patterm.indexOf(";") == -1) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 根据patter--value端的定义，返回实际的值。
	 * 
	 */
	public String getAfterPattermValue(String q) {
		// A null value gives "%%" for the "%#value#%" pattern and null otherwise. With no value
		// part, a made-up pattern drops the operator, so ">=5" becomes "5". "%#value#%" lowercases
		// the value unless letter.case.keep is "true", and "P%#value#%P" wraps it the same way but
		// keeps case. Example: "%#value#%" with "Abc" gives "%abc%".
		String vp = getValuePatterm();
		if (q == null) {
			if ("%#value#%".equals(vp)) {
				return "%%";
			}
			return q;
		}

		if (vp == null) {
			// 拼接的列模式已带上值开头的比较符
			return isMakeUp() ? operand(q).trim() : q;
		}

		if ("%#value#%".equals(vp)) {
			// 如果没有配置，或配置为false，那么，将所有字母都转化成小写

			if (!"true".equals(DOGlobals.getValue("letter.case.keep"))) {
				q = q.toLowerCase().trim();
			}

		} else if ("P%#value#%P".equals(vp)) {

			vp = "%#value#%";

		}

		// In script mode the value part, with the value escaped for JavaScript, is evaluated and
		// its result returned.
		if (getIsScript() != null && getIsScript() == SCRIPT_YES) {
			String script = vp.replace("#value#", StringEscapeUtils
					.escapeJavaScript(q));
			return RunJsFactory.getRunJs().evaluate(script, null);
		}

		String val = vp.replace("#value#", q);

		return val;

	}

	public String getValuePatterm() {
		if (patterm == null)
			return null;

		if (patterm.indexOf(";") == -1)
			return null;

		return patterm.substring(patterm.indexOf(";") + 1).trim();
	}

	public void setPatterm(String patterm) {
		this.patterm = patterm;
	}

	public DOParameter getDop() {
		return dop;
	}

	public void setDop(DOParameter dop) {
		this.dop = dop;
	}

	public DOService getDos() {
		return dos;
	}

	public void setDos(DOService dos) {
		this.dos = dos;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public Integer getIsScript() {
		return isScript;
	}

	public void setIsScript(Integer isScript) {
		this.isScript = isScript;
	}

	public static void main(String[] as) {
		System.out.println("insert into a values('" + StringEscapeUtils.escapeSql("'a','b','c'") + "')");
	}

}
