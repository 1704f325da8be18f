/*
 * Persistent record of a responsibility link between two parters, parter and linkParter. It also
 * holds a name and l10n value, an associated DOBO with two column names, a DOService, rules text,
 * an authIntegration flag and a time span. The only logic is isNeedOtherTable, which compares
 * accoBO with the DOBO of parter by objUid; every other method reads or writes one field.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;

/**
 * 
 * 组织机构之间的责任关系，关联parter与linkParter。
 * 
 */
public class OrgAccountability extends BaseObject {

    private static final long serialVersionUID = 9141737114326448672L;

    private String name;

    private String l10n;

    private OrgParter parter;

    private OrgParter linkParter;

    private DOBO accoBO; // 对应的DOBO.

    private String parterCol;

    private String linkParterCol;

    private DOService accessLinkParter;

    private String rules;

    private Boolean authIntegration; // 判定是否权限集成系统

    private OrgTimeSpan timeSpan;

    public Boolean getAuthIntegration() {
        return authIntegration;
    }

    public void setAuthIntegration(Boolean authIntegration) {
        this.authIntegration = authIntegration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getL10n() {
        return l10n;
    }

    public void setL10n(String l10n) {
        this.l10n = l10n;
    }

    public DOService getAccessLinkParter() {
        return accessLinkParter;
    }

    public void setAccessLinkParter(DOService accessLinkParter) {
        this.accessLinkParter = accessLinkParter;
    }

    public DOBO getAccoBO() {
        return accoBO;
    }

    public void setAccoBO(DOBO accoBO) {
        this.accoBO = accoBO;
    }

    public OrgParter getLinkParter() {
        return linkParter;
    }

    public void setLinkParter(OrgParter linkParter) {
        this.linkParter = linkParter;
    }

    public String getLinkParterCol() {
        return linkParterCol;
    }

    public void setLinkParterCol(String linkParterCol) {
        this.linkParterCol = linkParterCol;
    }

    public OrgParter getParter() {
        return parter;
    }

    public void setParter(OrgParter parter) {
        this.parter = parter;
    }

    public String getParterCol() {
        return parterCol;
    }

    public void setParterCol(String parterCol) {
        this.parterCol = parterCol;
    }

    public OrgTimeSpan getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(OrgTimeSpan timeSpan) {
        this.timeSpan = timeSpan;
    }

    /**
     * 如果accoBO和parter的DOBO相同，则不需要其他表，否则需要另外的表。
     * 
     * @return the isNeedOtherTable
     */
    public boolean isNeedOtherTable() {
        // The checks run in this order, so a missing accoBO returns false before parter is looked
        // at.
        if (this.accoBO == null) {
            return false;
        }

        // A parter with no DOBO cannot share accoBO's table, so the answer is true.
        if (this.parter.getDoBO() == null) {
            return true;
        }

        // Equality is by objUid, not object identity. Example: accoBO uid A with parter DOBO uid A
        // gives false; uid B gives true.
        if (accoBO.getObjUid().equals(this.parter.getDoBO().getObjUid())) {
            return false;
        }

        return true;
    }
}
