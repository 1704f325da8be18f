/*
 * Stores one permission row and evaluates such rows. The row records who (a parter uid plus
 * ouUid), what (whatType and whatUid), where (an optional BO and instance) and the authority and
 * inheritance flags. getDOAuth resolves the current session's parter list, calls
 * isAccessHelpParter once per parter and merges the DOAuth results; the account and role variants
 * do the same for a given account or role. isAccessHelpParter, getDOAuthorization and
 * removeDOAuthorizations build the same kind of parameterised query on do_authorization, and how
 * many filters it gets depends on whatType and whereInstanceUid.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.util.DOGlobals;

import java.util.Iterator;
import java.util.List;

/**
 * 权限配置持久类
 */
public class DOAuthorization extends BaseObject {

	private static final long serialVersionUID = 3456783356594079152L;

	public static final int NOT_ACCESS = 0; // 不可进入

	public static final int ISACCESS = 1; // 可进入

	public static final int WHAT_APPLICATION = 2;// 系统权限

	public static final int WHAT_BP = 5;// 对BP权限。

	public static final int WHAT_UI_PANE = 11; // 对应的是pane的制定

	public static final int WHAT_UI_MENU = 16; // 对应的是menu的控制

	public static final int WHAT_UI_FORM = 18;// 表单。

	/**
	 * The query builders below test the literal 20, which equals this value, to decide whether
	 * whereDOBO joins the filter.
	 */
	public static final int WHAT_BOINSTANCE = 20;// 对业务的权限控制

	public static final int WHAT_WF_PT = 100;// 对某个流程的权限控制

	public static final int WHAT_WF_NODE = 110;// 节点

	public static final int WHAT_WF_NODEINSTANCE = 111;// 节点实例

	/**
	 * 组织机构
	 */
	private OrgRole role;

	/**
	 * 伙伴
	 */
	private String parterUid;

	/**
	 * 组织机构
	 */
	private String roleuid;

	/**
	 * Matched as oper.ouUid by every lookup and delete below.
	 */
	private String ouUid;

	private String whereDOBO;// 是什么BO上的。
	/**
	 * Filtered on only when a caller passes an instance uid; otherwise this column is ignored by
	 * the queries.
	 */
	private String whereInstanceUid;

	// 资源权限相关两个配置参数
	private Integer whatType;// 对什么对象,有几种类型

	private String whatUid;// 具体的对什么对象的权限。

	// 是否有权限
	private Boolean authority;

	// 是否继承
	private Boolean isInherit;

	public DOAuthorization() {

	}

	/**
	 * Read by DOAuth.getMAX_AUTH, where the first row reached with false here ends the merge with
	 * NOAUTH.
	 */
	public Boolean getAuthority() {
		return authority;
	}

	public void setAuthority(Boolean authority) {
		this.authority = authority;
	}

	public static boolean isAccess(Integer whatType, String whatUid,
			String whereBO, String instanceUid) {
		// Only the access flag is read, so both ACCESS and AUTH give true.
		return getDOAuth(whatType, whatUid, whereBO, instanceUid).isAccess();
	}

	/**
	 * 查看某个权限是否通过了，具体到Role
	 * 
	 * @param whatType
	 * @param whatUid
	 * @param whereDOBO
	 * @param whereInstanceUid
	 * @param roleUid
	 * @return
	 */

	public static boolean isAccessByRoleUid(Integer whatType, String whatUid,
			String whereDOBO, String whereInstanceUid, String roleUid) {
		return getDOAuthByRoleUid(whatType, whatUid, whereDOBO,
				whereInstanceUid, roleUid).isAccess();
	}

	public static DOAuth getDOAuthByRoleUid(Integer whatType, String whatUid,
			String whereDOBO, String whereInstanceUid, String roleUid) {
		// Checks a single parter built from the default role and the role uid. No session, admin
		// shortcut or AUTH_ROLE_ONLY test applies on this path.
		OrgParterValue opv = new OrgParterValue(OrgParter.getDefaultRole(),
				roleUid, "");

		return isAccessHelpParter(opv.getParter(), opv.getValue(), whatType,
				whatUid, whereDOBO, whereInstanceUid);
	}

	public static boolean isAccessByAccountUid(Integer whatType,
			String whatUid, String whereDOBO, String whereInstanceUid,
			String accountUid) {
		return getDOAuthByAccountUid(whatType, whatUid, whereDOBO,
				whereInstanceUid, accountUid).isAccess();

	}

	public static DOAuth getDOAuthByAccountUid(Integer whatType,
			String whatUid, String whereDOBO, String whereInstanceUid,
			String accountUid) {
		// With AUTH_ROLE_ONLY set, account-based checks deny everything.
		if (DOGlobals.AUTH_ROLE_ONLY) {
			return DOAuth.NOAUTH;
		}
		List pas = SessionParterFactory.getSessionParter().getParterAuths(
				accountUid);
		DOAuth da = DOAuth.NOAUTH;
		Iterator i = pas.iterator();
		// The first parter whose rows give NOAUTH ends the loop with NOAUTH, and AUTH ends it with
		// AUTH; otherwise the last parter's result is kept. Example: ACCESS then NOAUTH gives
		// NOAUTH. An empty list gives NOAUTH.
		while (i.hasNext()) {
			OrgParterValue pa = (OrgParterValue) i.next();
			da = isAccessHelpParter(pa.getParter(), pa.getValue(), whatType,
					whatUid, whereDOBO, whereInstanceUid);
			if (da.equals(DOAuth.NOAUTH)) {
				return da;
			} else {
				if (da.equals(DOAuth.AUTH)) {// 最大的权限
					return da;
				}
			}
		}
		return da;

	}

	public static DOAuth getDOAuth(Integer whatType, String whatUid,
			String whereDOBO, String whereInstanceUid) {
		SessionContext sc = SessionContext.getInstance();
		// Without a session or a logged-in user the check denies.
		if (sc == null)
			return DOAuth.NOAUTH;
		if (sc.getUser() == null)
			return DOAuth.NOAUTH;
		// This bypass runs before the AUTH_ROLE_ONLY test and compares name or uid
		// case-insensitively. The role test inside the loop needs the exact name admin.
		if ("admin".equalsIgnoreCase(sc.getUser().getName())
				|| "admin".equalsIgnoreCase(sc.getUser().getUid()))
			return DOAuth.AUTH;

		if (DOGlobals.AUTH_ROLE_ONLY) {
			return DOAuth.NOAUTH;
		}

		// 获取当前session上的OrgParterValues,为空时重新获取
		List<OrgParterValue> pas = sc.getParterAuths();

		// The parter list is cached on the session the first time it is fetched. A null from the
		// factory is not cached, so the next call fetches again.
		if (pas == null) {
			pas = SessionParterFactory.getSessionParter().getParterAuths();
			if (pas != null)
				sc.setParterAuths(pas);
		}

		if (pas == null)
			return DOAuth.NOAUTH;

		DOAuth da = DOAuth.NOAUTH;

		Iterator i = pas.iterator();
		while (i.hasNext()) {
			OrgParterValue pa = (OrgParterValue) i.next();

			if (pa.getParter().isRole() && pa.getName() != null
					&& pa.getName().equals("admin")) {
				return DOAuth.AUTH;
			}

			DOAuth current = isAccessHelpParter(pa.getParter(), pa.getValue(), whatType,
					whatUid, whereDOBO, whereInstanceUid);
			// An INHERIT or AUTH result returns at once. A NOAUTH result does not end the loop
			// here, unlike in getDOAuthByAccountUid.
			if (current.equals(DOAuth.INHERIT)) {
				return current;
			} else {
				if (current.equals(DOAuth.AUTH)) {// 最大的权限
					return current;
				}
			}

			// Keeps the last granting result. Example: parters giving NOAUTH, ACCESS, NOAUTH end
			// with ACCESS; no granting parter leaves NOAUTH.
			if (current.isAccess()) {
				da = current;
			}
		}
		return da;
	}

	/**
	 * 
	 * @param parter
	 * @param ouUid
	 * @param whatType
	 *            //对什么对象,有几种类型
	 * @param whatUid
	 *            //具体的对什么对象的权限。
	 * 
	 * @param whereDOBO
	 *            ,对于BO权限
	 * @param whereInstanceUid
	 *            ,对于某个BOInstance权限
	 */

	public static DOAuth isAccessHelpParter(OrgParter parter, String ouUid,
			Integer whatType, String whatUid, String whereDOBO,
			String whereInstanceUid) {

		String sql = null;
		// -200 is used when whatType is null so that the == 20 tests below are false. The whatType
		// parameter still binds String.valueOf(null), which is the text null.
		int tempType = -200;
		if (whatType != null) {
			tempType = whatType.intValue();
		}

		String objs[] = null;

		// The array length must equal the number of ? markers appended below: four base filters, a
		// fifth for whereDOBO when whatType is 20 or an instance is given, and a sixth for the
		// instance. Example: whatType 16 with an instance gives 6 values; whatType 20 without one
		// gives 5.
		if (whereInstanceUid != null) {// 对某个BO上的某个instance的权限
			objs = new String[6];
		} else if (tempType == 20) { // 对某个BO的权限
			objs = new String[5];
		} else {
			objs = new String[4];
		}

		objs[0] = parter.getObjUid();
		objs[1] = ouUid;
		objs[2] = String.valueOf(whatType);
		objs[3] = whatUid;

		// Uses the same condition as the sizing above and the clause below; changing one without
		// the others puts the parameters out of line.
		if (tempType == 20 || whereInstanceUid != null) {
			objs[4] = whereDOBO;
		}

		if (whereInstanceUid != null)
			objs[5] = whereInstanceUid;

		// 一个唯一对应的查询。
		StringBuffer sb = new StringBuffer(
				"select * from do_authorization oper");
		sb.append(" where ").append(" oper.parterUid = ? ").append(
				" and oper.ouUid = ? ");
		sb.append(" and ").append(" oper.whatType = ? and ").append(
				" oper.whatUid = ? ");

		if (tempType == 20 || whereInstanceUid != null) {
			sb.append(" and oper.whereDOBO = ? ");
		}

		if (whereInstanceUid != null) {
			sb.append(" and oper.whereInstanceUid = ? ");
		}

		try {
			List list = DAOUtil.BUSI().select(DOAuthorization.class,
					sb.toString(), objs);
			// No rows and any query failure both give NOAUTH. Failures are printed before that.
			return DOAuth.getMAX_AUTH(list);
		} catch (Exception e) {
			e.printStackTrace();
			return DOAuth.NOAUTH;
		}
	}

	/**
	 * 提供给后台UI，来显示某个是否可以。
	 * 
	 * @param parter
	 * @param ouUid
	 * @param whatType
	 * @param whatUid
	 * @return
	 */

	public static List getDOAuthorization(OrgParter parter, String ouUid,
			Integer whatType, String whatUid) {
		// With both where-values null, whatType 20 still adds the whereDOBO filter, bound to null.
		return getDOAuthorization(parter, ouUid, whatType, whatUid, null, null);
	}

	/**
	 * 
	 * @param parter
	 * @param ouUid
	 * @param whatType
	 * @param whatUid
	 * @param whereDOBO
	 * @param whereInstanceUid
	 * @return
	 */

	public static List getDOAuthorization(OrgParter parter, String ouUid,
			Integer whatType, String whatUid, String whereDOBO,
			String whereInstanceUid) {
		String sql = null;
		int tempType = -200;
		if (whatType != null) {
			tempType = whatType.intValue();
		}

		String objs[] = null;
		// Builds the same filters as isAccessHelpParter but returns the raw rows. On a query
		// failure the stack trace is printed and null is returned.
		if (whereInstanceUid != null) {// 对某个BO上的某个instance的权限
			objs = new String[6];
		} else if (tempType == 20) { // 对某个BO的权限
			objs = new String[5];
		} else {
			objs = new String[4];
		}

		objs[0] = parter.getObjUid();
		objs[1] = ouUid;
		objs[2] = String.valueOf(whatType);
		objs[3] = whatUid;

		if (tempType == 20 || whereInstanceUid != null) {
			objs[4] = whereDOBO;
		}

		if (whereInstanceUid != null)
			objs[5] = whereInstanceUid;

		// 一个唯一对应的查询。
		StringBuffer sb = new StringBuffer(
				"select * from do_authorization oper");
		sb.append(" where ").append(" oper.parterUid = ? ").append(
				" and oper.ouUid = ? ");
		sb.append(" and ").append(" oper.whatType = ? and ").append(
				" oper.whatUid = ? ");

		if (tempType == 20 || whereInstanceUid != null) {
			sb.append(" and oper.whereDOBO = ? ");
		}

		if (whereInstanceUid != null) {
			sb.append(" and oper.whereInstanceUid = ? ");
		}

		List list = null;
		try {
			list = DAOUtil.BUSI().select(DOAuthorization.class, sb.toString(),
					objs);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 
	 * @param parter
	 * @param ouUid
	 * @param whatType
	 * @param whatUid
	 */

	public static void removeDOAuthorizations(OrgParter parter, String ouUid,
			Integer whatType, String whatUid) {
		removeDOAuthorizations(parter, ouUid, whatType, whatUid, null, null);
	}

	public static void removeDOAuthorizations(OrgParter parter, String ouUid,
			Integer whatType, String whatUid, String whereDOBO,
			String whereInstanceUid) {
		String sql = null;
		int tempType = -200;
		if (whatType != null) {
			tempType = whatType.intValue();
		}

		// Unlike the select methods, whatType 20 adds the whereDOBO filter only when whereDOBO is
		// non-null. So whatType 20 with no BO and no instance deletes the matching rows for every
		// BO.
		boolean withWhereDOBO = (tempType == 20 && whereDOBO != null)
				|| whereInstanceUid != null;
		String objs[];
		if (whereInstanceUid != null) {
			objs = new String[6];
		} else if (withWhereDOBO) {
			objs = new String[5];
		} else {
			objs = new String[4];
		}
		// String.valueOf turns a null uid, ouUid, whatType or whatUid into the text null, not a
		// SQL null.
		objs[0] = String.valueOf(parter.getObjUid());
		objs[1] = String.valueOf(ouUid);
		objs[2] = String.valueOf(whatType);
		objs[3] = String.valueOf(whatUid);
		if (withWhereDOBO) {
			objs[4] = String.valueOf(whereDOBO);
		}
		if (whereInstanceUid != null) {
			objs[5] = whereInstanceUid;
		}

		StringBuffer sb = new StringBuffer(
				"delete from do_authorization oper");
		sb.append(" where ").append(" oper.parterUid = ? ");
		sb.append(" and oper.ouUid = ? ");
		sb.append(" and ").append(" oper.whatType = ? and ")
				.append(" oper.whatUid = ?");

		if (withWhereDOBO) {
			sb.append(" and oper.whereDOBO = ? ");
		}

		if (whereInstanceUid != null) {
			sb.append(" and oper.whereInstanceUid = ?");
		}

		// Failures are rethrown as RuntimeException, so a failed delete reaches the caller instead
		// of only being printed as in the selects.
		try {
			DAOUtil.BUSI().delete(sb.toString(), objs);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static Boolean checkConfig(Integer whatType, String whatUid,
			String whereDOBO, String whereInstanceUid) {
		String objs[] = null;

		// Looks for rows on this BO, instance, type and uid regardless of parter. The method
		// returns TRUE when at least one row exists, and null, never FALSE, when none exist or the
		// query fails.
		objs = new String[4];

		objs[0] = whereDOBO;
		objs[1] = whereInstanceUid;
		objs[2] = String.valueOf(whatType);
		objs[3] = whatUid;

		// 一个唯一对应的查询。
		StringBuffer sb = new StringBuffer(
				"select oper.* from do_authorization oper");
		sb.append(" where oper.whereDOBO = ? and ").append(
				" oper.whereInstanceUid = ? and ").append(
				" oper.whatType = ? and ").append(" oper.whatUid = ? ");

		List list = null;
		try {
			list = DAOUtil.BUSI().select(DOAuthorization.class, sb.toString(),
					objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int size = 0;
		if (list != null && list.size() > 0) {
			return Boolean.TRUE;
		} else
			return null;
	}

	/**
	 * Returns every row for the BO and whatUid across all parters, types and instances, or null if
	 * the query fails.
	 */
	public static List getAuthConfig(String whereDOBO, String whatUid) {
		StringBuffer sb = new StringBuffer(
				"select oper.* from do_authorization oper");
		sb.append(" where oper.whereDOBO = ? and ").append(
				" oper.whatUid = ? ");

		List list = null;
		try {
			list = DAOUtil.BUSI().select(DOAuthorization.class, sb.toString(),
					new String[] { whereDOBO, whatUid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public DOBO getWhereBO() {

		// Resolves whereDOBO as an objUid through the INSTANCE DAO, while the permission queries
		// above go through BUSI.
		return (DOBO) DAOUtil.INSTANCE().getByObjUid(DOBO.class, whereDOBO);
	}

	public String getWhereInstanceUid() {
		return whereInstanceUid;
	}

	public void setWhereInstanceUid(String whereInstanceUid) {
		this.whereInstanceUid = whereInstanceUid;
	}

	public Integer getWhatType() {
		return whatType;
	}

	public void setWhatType(Integer whatType) {
		this.whatType = whatType;
	}

	public String getWhatUid() {
		return whatUid;
	}

	public void setWhatUid(String whatUid) {
		this.whatUid = whatUid;
	}

	public OrgRole getRole() {
		return role;
	}

	public void setRole(OrgRole role) {
		this.role = role;
	}

	public String getOuUid() {
		return ouUid;
	}

	public void setOuUid(String ouUid) {
		this.ouUid = ouUid;
	}

	public Boolean getIsInherit() {
		return isInherit;
	}

	public void setIsInherit(Boolean isInherit) {
		this.isInherit = isInherit;
	}

	public String getRoleuid() {
		return roleuid;
	}

	public void setRoleuid(String roleuid) {
		this.roleuid = roleuid;
	}

	public String getWhereDOBO() {
		return whereDOBO;
	}

	public void setWhereDOBO(String whereDOBO) {
		this.whereDOBO = whereDOBO;
	}

	public OrgParter getParter() {
		// Loads the parter through the INSTANCE DAO on each call; the object keeps only the uid.
		return (OrgParter) DAOUtil.INSTANCE().getByObjUid(OrgParter.class,
				getParterUid());
	}

	public String getParterUid() {
		return parterUid;
	}

	public void setParterUid(String parterUid) {
		this.parterUid = parterUid;
	}

}
