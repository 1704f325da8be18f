/*
 * Persistent record that ties a BO type and instance, given by whereDOBO and whereBOInstanceUid,
 * to a parter uid and an author uid. The static getters look the record up in do_auth_owner with a
 * parameterised query through the BUSI DAO, and return null when no record is found. getParter
 * then loads the parter by uid through the INSTANCE DAO.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;

/**
 * 记录作者类
 * 
 */
public class DOAuthOwner extends BaseObject {

	private static final long serialVersionUID = 8069063998905699380L;

	private String parterUid;
	private String whereDOBO;
	private String whereBOInstanceUid;
	private String authorUid;

	public String getWhereBOInstanceUid() {
		return whereBOInstanceUid;
	}

	public void setWhereBOInstanceUid(String whereBOInstanceUid) {
		this.whereBOInstanceUid = whereBOInstanceUid;
	}

	public static OrgParter getParter(String whereDOBO, String whereBOInstanceUid) {
		DOAuthOwner author = getDOAuthAuthor(whereDOBO, whereBOInstanceUid);
		if (author != null)
			return author.getParter();
		return null;
	}

	public static String getUserUid(String whereDOBO,
			String whereBOInstanceUid) {

		DOAuthOwner author = getDOAuthAuthor(whereDOBO, whereBOInstanceUid);

		if (author != null)
			return author.getAuthorUid();
		return null;
	}

	public static DOAuthOwner getDOAuthAuthor(String whereDOBO,
			String whereBOInstanceUid) {

		// Both keys are bound as parameters, so a row must match the BO and the instance together.
		return DAOUtil
				.BUSI()
				.getBySql(
						DOAuthOwner.class,
						"select * from do_auth_owner daa where daa.whereDOBO = ? and daa.whereBOInstanceUid = ?",
						new String[] { whereDOBO, whereBOInstanceUid });

	}

	public String getAuthorUid() {
		return authorUid;
	}

	public void setAuthorUid(String authorUid) {
		this.authorUid = authorUid;
	}

	/**
	 * Loads afresh on every call; a null parterUid is passed to the DAO unchanged.
	 */
	public OrgParter getParter() {
		return DAOUtil.INSTANCE().getByObjUid(OrgParter.class,
				getParterUid());
	}

	public String getWhereDOBO() {
		return whereDOBO;
	}

	public void setWhereDOBO(String whereDOBO) {
		this.whereDOBO = whereDOBO;
	}

	public String getParterUid() {
		return parterUid;
	}

	public void setParterUid(String parterUid) {
		this.parterUid = parterUid;
	}

}
