/*
 * Collects the parter values of the session account and the do_authorization rows granted to them.
 * getParterAuths seeds the list with the default account parter and the account uid.
 * addLinkedValues then walks the accountabilities depth first: for each value it reads the linked
 * values through values and recurses on every value not yet in the list, so a value's descendants
 * come before its next sibling. nameOf gives each value its display name. authConfigs rebuilds
 * this whole list on every call and keeps only the account or only the role values; the public get
 * methods differ only in that flag and the what type.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The SessionParter that SESSION_PARTER names. An account's parter values are the account itself
 * (the default account parter), then every parter value reached from it through the rows of
 * do_org_accountability: the link column of the accountability's table (accoBO, or the parter's
 * own table) read where its parter column holds the value, followed on from each value found.
 * Each value carries the name of its row in the parter's BO, so a role named admin is seen.
 */
public class DOSessionParter implements SessionParter {

	private static final long serialVersionUID = -2675004830148216543L;

	private static Log log = LogFactory.getLog(DOSessionParter.class);

	/**
	 * Returns null, not an empty list, when there is no session or no logged-in user; authConfigs
	 * then returns no rows.
	 */
	public List getParterAuths() {
		SessionContext sc = SessionContext.getInstance();
		if (sc == null || sc.getUser() == null) {
			return null;
		}
		return getParterAuths(sc.getUser().getUid());
	}

	public List getParterAuths(String accountUid) {
		List auths = new ArrayList();
		OrgParter account = OrgParter.getDefaultAccount();
		// With no default account parter configured, or no uid, the result is an empty list rather
		// than null.
		if (account == null || accountUid == null) {
			return auths;
		}
		// The account value goes in before the walk, so a chain of accountabilities that leads
		// back to the same account uid stops at contains instead of adding it twice.
		auths.add(new OrgParterValue(account, accountUid, nameOf(account,
				accountUid)));
		addLinkedValues(account, accountUid, auths);
		return auths;
	}

	private void addLinkedValues(OrgParter parter, String value, List auths) {
		List accs = DAOUtil.INSTANCE().select(OrgAccountability.class,
				"select * from do_org_accountability where parterUid = ?",
				parter.getObjUid());
		if (accs == null) {
			return;
		}
		for (Iterator iter = accs.iterator(); iter.hasNext();) {
			OrgAccountability acc = (OrgAccountability) iter.next();
			// Only an explicit FALSE turns an accountability off; a null authIntegration counts as
			// on.
			if (Boolean.FALSE.equals(acc.getAuthIntegration())
					|| acc.getLinkParter() == null) {
				continue;
			}
			OrgParter linkParter = OrgParter.getParterByUid(acc.getLinkParter()
					.getObjUid());
			// The table comes from accoBO when it is set, otherwise from the current parter's own
			// BO; either may hold only its uid, which is why fullBO is called.
			DOBO table = acc.getAccoBO() != null ? fullBO(acc.getAccoBO())
					: fullBO(parter.getDoBO());
			if (linkParter == null || table == null
					|| acc.getLinkParterCol() == null) {
				continue;
			}
			// Without a parterCol, the value is compared with the table's key column.
			String parterCol = acc.getParterCol() != null ? acc.getParterCol()
					: keyCol(table);
			// Example: an accountability with accoBO naming a user-role table, parterCol userUid
			// and linkParterCol roleUid; for account U1 this reads roleUid from that table's
			// sqlStr where userUid = ? with U1 bound, and each role uid found becomes a value of
			// the link parter.
			List linkValues = values(table, acc.getLinkParterCol(), parterCol,
					value);
			for (Iterator it = linkValues.iterator(); it.hasNext();) {
				String linkValue = (String) it.next();
				// Pairs are matched on parter uid and value, so the same uid under two parters
				// counts as two values; checking before recursing is what ends the walk when
				// accountabilities form a cycle.
				if (!contains(auths, linkParter, linkValue)) {
					auths.add(new OrgParterValue(linkParter, linkValue, nameOf(
							linkParter, linkValue)));
					addLinkedValues(linkParter, linkValue, auths);
				}
			}
		}
	}

	/**
	 * A linear scan, so each check costs one pass over the values found so far.
	 */
	private static boolean contains(List auths, OrgParter parter, String value) {
		for (Iterator iter = auths.iterator(); iter.hasNext();) {
			OrgParterValue pv = (OrgParterValue) iter.next();
			if (pv.getParter().getObjUid().equals(parter.getObjUid())
					&& value.equals(pv.getValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A reference read from a row holds only the objUid; the BO is loaded then.
	 */
	private static DOBO fullBO(DOBO bo) {
		// A null here makes addLinkedValues skip the accountability and makes nameOf give no name.
		if (bo == null || bo.getObjUid() == null) {
			return null;
		}
		// A BO that already carries its sqlStr is treated as loaded and returned as it is.
		if (bo.getSqlStr() != null) {
			return bo;
		}
		return DOBO.getDOBOByID(bo.getObjUid());
	}

	private static String keyCol(DOBO bo) {
		// Defaults to objuid when the BO sets no key column.
		return bo.getKeyCol() != null ? bo.getKeyCol() : "objuid";
	}

	private static String nameOf(OrgParter parter, String value) {
		DOBO bo = fullBO(parter.getDoBO());
		if (bo == null) {
			return null;
		}
		// The name is the first non-null value of the BO's valueCol, or of "name" when none is
		// set, in the rows whose key equals the value; it is null when no row matches.
		String nameCol = bo.getValueCol() != null ? bo.getValueCol() : "name";
		List names = values(bo, nameCol, keyCol(bo), value);
		return names.isEmpty() ? null : (String) names.get(0);
	}

	/**
	 * The values of column col in the BO's table where whereCol equals value.
	 */
	private static List values(DOBO bo, String col, String whereCol,
			String value) {
		// Never returns null; an SQLException is logged, and the values read before it are
		// returned.
		List values = new ArrayList();
		DODataSource ds = bo.getDataBase();
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ds.getContextConnection();
			// Only the compared value is bound; the column and table names go into the SQL text as
			// the BO and accountability fields give them.
			ps = con.prepareStatement("select " + col + " from "
					+ bo.getSqlStr() + " where " + whereCol + " = ?");
			ps.setString(1, value);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Rows whose column is null are left out of the result.
				if (rs.getString(1) != null) {
					values.add(rs.getString(1));
				}
			}
			rs.close();
		} catch (SQLException e) {
			log.error("Parter values of " + bo.getSqlStr() + "." + col, e);
		} finally {
			try {
				// Closing the statement also closes a result set left open when the query threw;
				// the connection goes back through ifCloseConnection rather than close.
				if (ps != null) {
					ps.close();
				}
				if (con != null) {
					ds.ifCloseConnection(con);
				}
			} catch (SQLException e) {
				log.error(e);
			}
		}
		return values;
	}

	/**
	 * The do_authorization rows of the session user's account values (byRole false) or role
	 * values (byRole true) for one "what".
	 */
	private List authConfigs(boolean byRole, int whatType, String whatUid) {
		List configs = new ArrayList();
		// Each call repeats the full walk and all of its queries.
		List auths = getParterAuths();
		if (auths == null) {
			return configs;
		}
		for (Iterator iter = auths.iterator(); iter.hasNext();) {
			OrgParterValue pv = (OrgParterValue) iter.next();
			// Parters that test as neither role nor account add to neither list.
			if (byRole ? pv.getParter().isRole() : pv.getParter().isAccount()) {
				// whatType is passed boxed, and whatUid is passed as the caller gave it: a menu
				// name, a service id or an application name.
				List l = DOAuthorization.getDOAuthorization(pv.getParter(), pv
						.getValue(), new Integer(whatType), whatUid);
				if (l != null) {
					configs.addAll(l);
				}
			}
		}
		return configs;
	}

	public List getMenuAuthConfigByAccount(String menuName) {
		return authConfigs(false, DOAuthorization.WHAT_UI_MENU, menuName);
	}

	public List getMenuAuthConfigByRole(String menuName) {
		return authConfigs(true, DOAuthorization.WHAT_UI_MENU, menuName);
	}

	public List getFormAuthConfigByAccount(String serviceId) {
		return authConfigs(false, DOAuthorization.WHAT_UI_FORM, serviceId);
	}

	public List getFormAuthConfigByRole(String serviceId) {
		return authConfigs(true, DOAuthorization.WHAT_UI_FORM, serviceId);
	}

	public List getBIAuthConfigByAccount(String serviceId) {
		return authConfigs(false, DOAuthorization.WHAT_SERVICE, serviceId);
	}

	public List getBIAuthConfigByRole(String serviceId) {
		return authConfigs(true, DOAuthorization.WHAT_SERVICE, serviceId);
	}

	public List getWfNodeAuthConfigByAccount(String serviceId) {
		return authConfigs(false, DOAuthorization.WHAT_WF_NODE, serviceId);
	}

	public List getWfNodeAuthConfigByRole(String serviceId) {
		return authConfigs(true, DOAuthorization.WHAT_WF_NODE, serviceId);
	}

	public List getWfNIAuthConfigByAccount(String serviceId) {
		return authConfigs(false, DOAuthorization.WHAT_WF_NODEINSTANCE,
				serviceId);
	}

	public List getWfNIAuthConfigByRole(String serviceId) {
		return authConfigs(true, DOAuthorization.WHAT_WF_NODEINSTANCE,
				serviceId);
	}

	public List getApplicationsByRole(String applicationName) {
		return authConfigs(true, DOAuthorization.WHAT_APPLICATION,
				applicationName);
	}

	public List getApplicationsByAccount(String applicationName) {
		return authConfigs(false, DOAuthorization.WHAT_APPLICATION,
				applicationName);
	}
}
