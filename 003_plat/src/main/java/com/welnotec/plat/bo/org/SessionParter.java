/*
 * Contract for session-level authorization lookups. Apart from getParterAuths(), each method takes
 * one String and returns a raw List, and the lookups come in ByAccount/ByRole pairs for menu,
 * form, BI, WfNode and WfNI entries.
 */
package com.welnotec.plat.bo.org;

import java.io.Serializable;
import java.util.List;

public interface SessionParter extends Serializable {

	List getParterAuths();

	List getParterAuths(String s);

	List getMenuAuthConfigByAccount(String s);

	List getMenuAuthConfigByRole(String s);

	List getFormAuthConfigByAccount(String s);

	List getFormAuthConfigByRole(String s);

	List getBIAuthConfigByAccount(String s);

	List getBIAuthConfigByRole(String s);

	List getWfNodeAuthConfigByAccount(String s);

	List getWfNodeAuthConfigByRole(String s);

	List getWfNIAuthConfigByAccount(String s);

	List getWfNIAuthConfigByRole(String s);

}
