/*
 * Rows of do_authorization grant or deny a parter (identified by parterUid plus an ouUid value)
 * access to a "what" (type code and uid). A row can also be narrowed to a "where" business object
 * and instance. The access checks collect the caller's parter values, query matching rows for each
 * one through isAccessHelpParter, and fold the per-parter results into a single DOAuth. getDOAuth
 * lets admins through before any query and stores the parter list in the SessionContext for later
 * calls. The remaining statics read, delete or test configuration rows using the same column
 * filters, and instances are the beans the BUSI DAO fills from those rows.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.util.DOGlobals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DOAuthorization extends BaseObject {

	private static final long serialVersionUID = 3456783356594079152L;
	public final static int NOT_ACCESS = 0;
	public final static int ISACCESS = 1;
	/**
	 * 固有属性
	 */

	public final static int WHAT_APPLICATION = 2;

	public final static int WHAT_BP = 5;

	public final static int WHAT_SERVICE = 6;

	public final static int WHAT_UI_PANE = 11;

	public final static int WHAT_UI_MENU = 16;

	public final static int WHAT_UI_FORM = 18;

	public final static int WHAT_BOINSTANCE = 20;

	// 工作流部分
	public final static int WHAT_WF_PT = 100;

	public final static int WHAT_WF_NODE = 110;

	public final static int WHAT_WF_NODEINSTANCE = 111;

	private OrgRole role;
	private String roleuid;
	private String parterUid;// DOBO or Org
	private String ouUid;
	private String whereDOBO;// Where DOBO instanceUid
	private String whereInstanceUid;
	private Integer whatType;
	private String whatUid;
	private Boolean authority;
	private Boolean isInherit;

	public Boolean getAuthority() {
		return authority;
	}

	public void setAuthority(Boolean authority) {
		this.authority = authority;
	}

	/**
	 * Checks the current session user through getDOAuth, so admins always pass, and reduces the
	 * DOAuth to a boolean.
	 */
	public static boolean isAccess(Integer whatType, String whatUid,
			String whereDOBO, String whereInstanceUid) {
		return getDOAuth(whatType, whatUid, whereDOBO, whereInstanceUid)
				.isAccess();
	}
	
	/**
	 * 检查是否对"角色"行为具有操作权限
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
	
	/**
	 * 对某个"角色"行为，得到操作权限
	 * 
	 * @param whatType
	 * @param whatUid
	 * @param whereDOBO
	 * @param whereInstanceUid
	 * @param roleUid
	 * @return
	 */
	public static DOAuth getDOAuthByRoleUid(Integer whatType, String whatUid,
			String whereDOBO, String whereInstanceUid, String roleUid) {

		OrgParterValue parterValue = new OrgParterValue(
				OrgParter.getDefaultRole(), roleUid, "");

		return isAccessHelpParter(parterValue.getParter(),
				parterValue.getValue(), whatType, whatUid, whereDOBO,
				whereInstanceUid);
	}

	/**
	 * 对某个"账号"行为，判断是否具有权限 用于角色或者是其余通用权限判定
	 * 
	 * @param whatType
	 * @param whatUid
	 * @param whereDOBO
	 * @param whereInstanceUid
	 * @param accountUid
	 * @return
	 */
	public static boolean isAccessByAccountUid(Integer whatType,
			String whatUid, String whereDOBO, String whereInstanceUid,
			String accountUid) {
		return getDOAuthByAccountUid(whatType, whatUid, whereDOBO,
				whereInstanceUid, accountUid).isAccess();

	}

	/**
	 * 对某个"账号"行为，得到操作权限
	 * 
	 * @param whatType
	 * @param whatUid
	 * @param whereDOBO
	 * @param whereInstanceUid
	 * @param accountUid
	 * @return
	 */
	public static DOAuth getDOAuthByAccountUid(Integer whatType,
			String whatUid, String whereDOBO, String whereInstanceUid,
			String accountUid) {
		// When the global role-only switch is on, account-based checks are refused outright.
		if (DOGlobals.AUTH_ROLE_ONLY) {
			return DOAuth.NOAUTH;
		}

		List parterAuths = SessionParterFactory.getSessionParter()
				.getParterAuths(accountUid);

		DOAuth bftAuth = DOAuth.NOAUTH;

		DOAuth auth;
		OrgParterValue parterValue;
		// Stops at the first parter whose result equals NOAUTH or AUTH. Any other result
		// overwrites the running value, so the last such result is returned. For example, INHERIT
		// then NOAUTH returns NOAUTH, and INHERIT alone returns INHERIT. An empty list returns
		// NOAUTH.
		for (Iterator iter = parterAuths.iterator(); iter.hasNext();) {
			parterValue = (OrgParterValue) iter.next();

			auth = isAccessHelpParter(parterValue.getParter(),
					parterValue.getValue(), whatType, whatUid, whereDOBO,
					whereInstanceUid);

			if (auth.equals(DOAuth.NOAUTH)) {
				return auth;
			}

			if (auth.equals(DOAuth.AUTH)) {
				return auth;
			}

			bftAuth = auth;

		}

		return bftAuth;

	}

	/**
	 * 当前用户是否为 admin 用户或拥有名为 admin 的角色。
	 */
	public static boolean isAdmin() {
		// Checks in order: no session or no user gives false; a user name or uid equal to admin,
		// ignoring case, gives true; otherwise the parter list is scanned.
		SessionContext sc = SessionContext.getInstance();

		if (sc == null) {
			return false;
		}

		if (sc.getUser() == null) {
			return false;
		}

		if ("admin".equalsIgnoreCase(sc.getUser().getName().toLowerCase())
				|| "admin".equalsIgnoreCase(sc.getUser().getUid()))
		{
			return true;
		}

		List parterAuths = sc.getParterAuths();
		
		// Falls back to SessionParterFactory when the session has no list. Unlike getDOAuth, the
		// fetched list is not stored back into the session.
		if (parterAuths== null )
		{
			parterAuths = SessionParterFactory.getSessionParter()
					.getParterAuths();			
		}
		
		if (parterAuths == null) {
			return false;
		}

		OrgParterValue parterValue;
		for (Iterator iter = parterAuths.iterator(); iter.hasNext();) {
			parterValue = (OrgParterValue) iter.next();

			// Only role parters count, and their name (not their value) is compared with admin
			// case-insensitively. Values created without a name are skipped.
			if (parterValue.getParter().isRole() && null != parterValue.getName() && parterValue
					.getName().toLowerCase().equals("admin")) {
				return true;
			}

		}

		return false;

	}

	/**
	 * 对某个"用户名"行为进行判断，得到是否具有操作权限。
	 * 
	 * @param whatType
	 * @param whatUid
	 * @param whereDOBO
	 * @param whereInstanceUid
	 * @return
	 */
	public static DOAuth getDOAuth(Integer whatType, String whatUid,
			String whereDOBO, String whereInstanceUid) {

		// admin 管理员直接通过。
		if (DOAuthorization.isAdmin()) {
			return DOAuth.AUTH;
		}

		SessionContext sc = SessionContext.getInstance();

		if (sc == null) {
			return DOAuth.NOAUTH;
		}

		if (sc.getUser() == null) {
			return DOAuth.NOAUTH;
		}

		// For non-admins the role-only switch denies every check here.
		if (DOGlobals.AUTH_ROLE_ONLY) {
			return DOAuth.NOAUTH;
		}

		List parterAuths = sc.getParterAuths();

		// The list is written back to the session only when the factory returns one. Later calls
		// in the same session then skip the factory.
		if (parterAuths == null) {
			parterAuths = SessionParterFactory.getSessionParter()
					.getParterAuths();
			if (parterAuths != null) {
				sc.setParterAuths(parterAuths);
			}
		}

		
		
		if (parterAuths == null) {
			return DOAuth.NOAUTH;
		}

		DOAuth bftAuth = DOAuth.NOAUTH;

		DOAuth auth;
		OrgParterValue parterValue;
		// INHERIT and AUTH end the scan at once. Any other result replaces the fallback only when
		// its isAccess() is true. If no parter qualifies, the result stays NOAUTH. For example,
		// results NOAUTH then AUTH return AUTH at the second parter.
		for (Iterator iter = parterAuths.iterator(); iter.hasNext();) {
			parterValue = (OrgParterValue) iter.next();

			auth = isAccessHelpParter(parterValue.getParter(),
					parterValue.getValue(), whatType, whatUid, whereDOBO,
					whereInstanceUid);

			if (auth.equals(DOAuth.INHERIT)) {
				return auth;
			}

			//只要其中一个是授权了的，则后面的就不要再比较了。
			if (auth.equals(DOAuth.AUTH)) {
				return auth;
			}
			
			if (auth.isAccess())
			{
				bftAuth = auth;
			}

		}

		return bftAuth;

	}

	public static DOAuth isAccessHelpParter(OrgParter parter, String ouUid,
			Integer whatType, String whatUid, String whereDOBO,
			String whereInstanceUid) {

		// A null whatType maps to -200, which can never equal WHAT_BOINSTANCE (20), so it adds no
		// where filter. The null itself is still bound as the whatType parameter.
		int whatTypeValue = -200;

		if (whatType != null) {
			whatTypeValue = whatType.intValue();
		}

		// Parameters are appended in exactly the order the placeholders are appended below; the
		// two blocks must change together. For example, whatType 20 with no instance gives five
		// parameters and adds only the whereDOBO clause.
		List params = new ArrayList();
		params.add(parter.getObjUid());
		params.add(ouUid);
		params.add(whatType);
		params.add(whatUid);

		if (whatTypeValue == WHAT_BOINSTANCE || whereInstanceUid != null) {
			params.add(whereDOBO);
		}

		if (whereInstanceUid != null) {
			params.add(whereInstanceUid);
		}

		StringBuffer sql = new StringBuffer("select * from do_authorization ");

		sql.append(" where ").append(" parterUid = ? ").append(" and ouUid = ? ").append(" and ").append(
				" whatType = ? and ").append(" whatUid = ? ");

		if (whatTypeValue == WHAT_BOINSTANCE || whereInstanceUid != null) {
			sql.append(" and whereDOBO = ? ");
		}

		if (whereInstanceUid != null) {
			sql.append(" and whereInstanceUid = ? ");
		}

		// All matching rows are reduced by DOAuth.getMAX_AUTH. A failing query is printed and
		// treated as NOAUTH.
		try {
			List list = DAOUtil.BUSI().select(DOAuthorization.class,
					sql.toString(), params);

			return DOAuth.getMAX_AUTH(list);

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return DOAuth.NOAUTH;
	}

	/**
	 * Passes null where values, so rows are filtered by parter, ouUid, type and uid only, unless
	 * the type is WHAT_BOINSTANCE.
	 */
	public static List getDOAuthorization(OrgParter parter, String ouUid,
			Integer whatType, String whatUid) {

		return getDOAuthorization(parter, ouUid, whatType, whatUid, null, null);

	}

	/**
	 * Uses the same filter rules as isAccessHelpParter but returns the raw rows. It returns null
	 * when the query fails.
	 */
	public static List getDOAuthorization(OrgParter parter, String ouUid,
			Integer whatType, String whatUid, String whereDOBO,
			String whereInstanceUid) {

		int whatTypeValue = -200;

		if (whatType != null) {
			whatTypeValue = whatType.intValue();
		}

		List params = new ArrayList();
		params.add(parter.getObjUid());
		params.add(ouUid);
		params.add(whatType);
		params.add(whatUid);

		if (whatTypeValue == WHAT_BOINSTANCE || whereInstanceUid != null) {
			params.add(whereDOBO);
		}

		if (whereInstanceUid != null) {
			params.add(whereInstanceUid);
		}

		StringBuffer sql = new StringBuffer("select * from do_authorization ");

		sql.append(" where ").append(" parterUid = ? ").append(" and ouUid = ? ").append(" and ").append(
				" whatType = ? and ").append(" whatUid = ? ");

		if (whatTypeValue == WHAT_BOINSTANCE || whereInstanceUid != null) {
			sql.append(" and whereDOBO = ? ");
		}

		if (whereInstanceUid != null) {
			sql.append(" and whereInstanceUid = ? ");
		}

		try {
			return DAOUtil.BUSI().select(DOAuthorization.class,
					sql.toString(), params);

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return null;
	}

	public static void removeDOAuthorizations(OrgParter parter, String ouUid,
			Integer whatType, String whatUid) {
		removeDOAuthorizations(parter, ouUid, whatType, whatUid, null, null);
	}

	public static void removeDOAuthorizations(OrgParter parter, String ouUid,
			Integer whatType, String whatUid, String whereDOBO,
			String whereInstanceUid) {

		int whatTypeValue = -200;

		if (whatType != null) {
			whatTypeValue = whatType.intValue();
		}

		List params = new ArrayList();
		params.add(parter.getObjUid());
		params.add(ouUid);
		// whatType is converted to text because the parameter list is later copied into a
		// String[]. Every element added to params must stay a String.
		params.add(whatType == null ? null : whatType.toString());
		params.add(whatUid);

		StringBuffer sql = new StringBuffer(
				"delete from do_authorization ");

		sql.append(" where ").append(" parterUid = ? ")
				.append(" and ouUid = ? ").append(" and ")
				.append(" whatType = ? ").append(
						" and ").append(" whatUid = ? ");

		// Unlike the select helpers, WHAT_BOINSTANCE only adds the whereDOBO filter when whereDOBO
		// is non-null. With a null whereDOBO the delete spans all where objects for that what.
		if ((whatTypeValue == WHAT_BOINSTANCE && whereDOBO != null)
				|| whereInstanceUid != null) {
			sql.append(" and whereDOBO = ? ");
			params.add(whereDOBO);
		}

		if (whereInstanceUid != null) {
			sql.append(" and whereInstanceUid = ? ");
			params.add(whereInstanceUid);
		}

		System.out.println("remove auth sql :::::::::" + sql);

		// Failures are printed and rethrown as RuntimeException, so callers see a failed delete,
		// unlike the read helpers, which swallow errors.
		try {
			DAOUtil.BUSI().delete(sql.toString(),
					(String[]) params.toArray(new String[0]));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);

		}
	}

	/**
	 * Returns TRUE if any row matches all four values. Otherwise it returns null, including when
	 * the query fails; it never returns FALSE.
	 */
	public static Boolean checkConfig(Integer whatType, String whatUid,
			String whereDOBO, String whereInstanceUid) {

		List params = new ArrayList();
		params.add(whereDOBO);
		params.add(whereInstanceUid);
		params.add(whatType);
		params.add(whatUid);

		StringBuffer sql = new StringBuffer("select * from do_authorization ");

		sql.append(" where whereDOBO = ? and ").append(
				" whereInstanceUid = ? and ").append(" whatType = ? and ")
				.append(" whatUid = ? ");

		List bfResult = null;

		try {
			bfResult = DAOUtil.BUSI().select(DOAuthorization.class,
					sql.toString(), params);

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		int resultNum = 0;

		if (bfResult != null && bfResult.size() > 0) {
			return Boolean.TRUE;

		}

		return null;
	}

	/**
	 * 取得授权配置信息
	 * 
	 * @param whereDOBO
	 * @param whatUid
	 * @return
	 */
	public static List getAuthConfig(String whereDOBO, String whatUid) {
		StringBuffer sql = new StringBuffer("select ");

		sql.append(" * from do_authorization ").append(" where ").append(
				" whereDOBO = ? and ").append(" whatUid = ? ");

		List bfResult = null;

		try {
			bfResult = DAOUtil.BUSI().select(DOAuthorization.class,
					sql.toString(), new String[] { whereDOBO, whatUid });

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		return bfResult;
	}

	/**
	 * 取得授权配置信息
	 * 
	 * @param whatType
	 * @param whatUid
	 *            (如BP)
	 * @return
	 */
	public static List getAuthConfigOfWhat(Integer whatType, String whatUid) {
		List params = new ArrayList();
		params.add(whatType);
		params.add(whatUid);

		StringBuffer sql = new StringBuffer("select ");

		sql.append(" * from do_authorization ").append(" where ").append(
				" whatType = ? and ").append(" whatUid = ? ");

		List authConfigs = null;

		try {
			authConfigs = DAOUtil.BUSI().select(DOAuthorization.class,
					sql.toString(), params);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return authConfigs;

	}

	public DOAuthorization() {

	}

	/**
	 * Loads the business object for whereDOBO through DAOUtil.INSTANCE() on every call; the result
	 * is not kept on this instance.
	 */
	public DOBO getWhereBO() {
		return DAOUtil.INSTANCE().getByObjUid(DOBO.class, whereDOBO);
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

	
	/**
	 * Resolves parterUid to an OrgParter on each call, in the same way as getWhereBO.
	 */
	public OrgParter getParter() {
		return DAOUtil.INSTANCE().getByObjUid(OrgParter.class, this.getParterUid());
	}

	public String getParterUid() {
		return parterUid;
	}

	public void setParterUid(String parterUid) {
		this.parterUid = parterUid;
	}

}
