-- A seed section; see exedo.sql for the once-only guard (marker rows in exedo_seed).
-- Section "rights_demo": the default role parter (objuid 9, which DOAuthRoleStore writes),
-- two roles and the link of the users to them, the six actions' configs with the services they fall
-- back to, and grants (do_authorization) to the role "clerk" of tom (ui.sql). Grants: parterUid 9 (the
-- role parter), ouUid the role, whatType 11 pane, 16 menu, 18 form, 20 a row (whereDOBO its BO).

CREATE TABLE IF NOT EXISTS do_org_account_role (
	objuid VARCHAR PRIMARY KEY,
	account_uid VARCHAR,
	role_uid VARCHAR
);

-- rights_bo_customer: the CRM customers as a filtered BO (rows only where granted, whatType 20)
INSERT INTO do_bo (objuid, name, l10n, keyCol, keyType, valueCol, type, sqlStr, isCache, isFilter)
SELECT * FROM (VALUES
	('rights_bo_role', 'do_org_role', 'Role', 'objuid', 1, 'name', 1, 'do_org_role', 0, 0),
	('rights_bo_account_role', 'do_org_account_role', 'Role of account', 'objuid', 1, 'role_uid', 1, 'do_org_account_role', 0, 0),
	('rights_bo_auth', 'do_authorization', 'Grant', 'objuid', 1, 'whatUid', 1, 'do_authorization', 0, 0),
	('rights_bo_formmodel', 'do_ui_formmodel', 'Form', 'objuid', 1, 'l10n', 1, 'do_ui_formmodel', 0, 0),
	('rights_bo_customer', 'rights_customer', 'Customer (filtered)', 'objuid', 1, 'name', 1, 'crm_customer', 0, 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_bo_property (objuid, boUid, col_name, propName, l10n, dbType, doType, order_num, isNull)
SELECT * FROM (VALUES
	('rights_prop_auth_objuid', 'rights_bo_auth', 'objuid', 'objuid', 'ID', 12, 1, 1, 0),
	('rights_prop_auth_parter', 'rights_bo_auth', 'parterUid', 'parterUid', 'Parter', 12, 1, 2, 1),
	('rights_prop_auth_ou', 'rights_bo_auth', 'ouUid', 'ouUid', 'Value', 12, 1, 3, 1),
	('rights_prop_auth_whattype', 'rights_bo_auth', 'whatType', 'whatType', 'What type', 4, 2, 4, 1),
	('rights_prop_auth_whatuid', 'rights_bo_auth', 'whatUid', 'whatUid', 'What', 12, 1, 5, 1),
	('rights_prop_auth_authority', 'rights_bo_auth', 'authority', 'authority', 'Authority', 4, 2, 6, 1),
	('rights_prop_auth_inherit', 'rights_bo_auth', 'isInherit', 'isInherit', 'Inherit', 4, 2, 7, 1),
	('rights_prop_role_objuid', 'rights_bo_role', 'objuid', 'objuid', 'ID', 12, 1, 1, 0),
	('rights_prop_role_name', 'rights_bo_role', 'name', 'name', 'Name', 12, 1, 2, 1),
	('rights_prop_role_l10n', 'rights_bo_role', 'l10n', 'l10n', 'Title', 12, 1, 3, 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_org_part (objuid, name, l10n, rules, boUid, isAuthConfig, orderNum)
SELECT * FROM (VALUES ('9', 'role', 'Role', '@is.role@default', 'rights_bo_role', 1, 2))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_org_role (objuid, name, l10n)
SELECT * FROM (VALUES ('rights_role_admin', 'admin', 'Administrators'), ('rights_role_clerk', 'clerk', 'Clerks'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

-- an account (part_account of ui.sql: do_org_user) belongs to the roles of its do_org_account_role rows
INSERT INTO do_org_accountability (objuid, name, l10n, parterUid, linkParterUid, accoBOUid, parterCol, linkParterCol, authIntegration)
SELECT * FROM (VALUES ('rights_acc_account_role', 'account_role', 'Roles of an account', 'part_account', '9',
	'rights_bo_account_role', 'account_uid', 'role_uid', 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_org_account_role (objuid, account_uid, role_uid)
SELECT * FROM (VALUES ('rights_ar_admin', 'user_admin', 'rights_role_admin'), ('rights_ar_tom', 'user_tom', 'rights_role_clerk'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_actionconfig (objuid, name, l10n, coreClass)
SELECT * FROM (VALUES
	('rights_ac_role_list', 'do_role_list', 'Roles', 'com.welnotec.plat.action.DORoleList'),
	('rights_ac_role_browse', 'do_role_browse', 'Role', 'com.welnotec.plat.action.DORoleBrowse'),
	('rights_ac_auth_list', 'do_auth_role_list', 'Roles of a form', 'com.welnotec.plat.action.DOAuthRoleList'),
	('rights_ac_auth_browse', 'do_auth_role_browse', 'Grant', 'com.welnotec.plat.action.DOAuthRoleBrowse'),
	('rights_ac_auth_store', 'do_auth_role_store', 'Grant a role the form', 'com.welnotec.plat.action.DOAuthRoleStore'),
	('rights_ac_auth_delete', 'do_auth_role_delete', 'Remove a grant', 'com.welnotec.plat.action.DOAuthRoleDelete'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

-- list/browse services the actions fall back to (by BO name + _list/_browse), the grant insert that
-- DAOUtil.BUSI().store(DOAuthorization) runs, the form browse that sets the current form
-- (dataBus=setContext&contextKey=do_ui_formmodel), and the filtered customer list
INSERT INTO do_service (objuid, name, l10n, boUid, type, isTransaction, isFilter, mainSql)
SELECT * FROM (VALUES
	('rights_svc_role_list', 'do_org_role_list', 'Roles', 'rights_bo_role', 2, 0, 0, 'select * from do_org_role order by name'),
	('rights_svc_role_browse', 'do_org_role_browse', 'Role', 'rights_bo_role', 2, 0, 0, 'select * from do_org_role where objuid = ?'),
	('rights_svc_auth_browse', 'do_authorization_browse', 'Grant', 'rights_bo_auth', 2, 0, 0, 'select * from do_authorization where objuid = ?'),
	('rights_svc_auth_insert', 'do_authorization_insert', 'New grant', 'rights_bo_auth', 8, 1, 0,
		'insert into do_authorization (objuid, parterUid, ouUid, whatType, whatUid, authority, isInherit) values (?, ?, ?, ?, ?, ?, ?)'),
	('rights_svc_form_browse', 'do_ui_formmodel_browse', 'Form', 'rights_bo_formmodel', 2, 0, 0, 'select * from do_ui_formmodel where objuid = ?'),
	('rights_svc_customer_list', 'rights_customer_list', 'Customers (filtered)', 'rights_bo_customer', 2, 0, 1, 'select * from crm_customer order by code'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_parameter (objuid, name, l10n, type)
SELECT * FROM (VALUES
	('rights_para_newkey', 'objuid', 'ID', 15),
	('rights_para_parter', 'parterUid', 'Parter', 5),
	('rights_para_ou', 'ouUid', 'Value', 5),
	('rights_para_whattype', 'whatType', 'What type', 5),
	('rights_para_whatuid', 'whatUid', 'What', 5),
	('rights_para_authority', 'authority', 'Authority', 5),
	('rights_para_inherit', 'isInherit', 'Inherit', 5))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_parameter_service (objuid, serviceUid, parameterUid, order_num)
SELECT * FROM (VALUES
	('rights_ps_role_browse', 'rights_svc_role_browse', 'ui_para_objuid', 1),
	('rights_ps_auth_browse', 'rights_svc_auth_browse', 'ui_para_objuid', 1),
	('rights_ps_form_browse', 'rights_svc_form_browse', 'ui_para_objuid', 1),
	('rights_ps_ins_objuid', 'rights_svc_auth_insert', 'rights_para_newkey', 1),
	('rights_ps_ins_parter', 'rights_svc_auth_insert', 'rights_para_parter', 2),
	('rights_ps_ins_ou', 'rights_svc_auth_insert', 'rights_para_ou', 3),
	('rights_ps_ins_whattype', 'rights_svc_auth_insert', 'rights_para_whattype', 4),
	('rights_ps_ins_whatuid', 'rights_svc_auth_insert', 'rights_para_whatuid', 5),
	('rights_ps_ins_authority', 'rights_svc_auth_insert', 'rights_para_authority', 6),
	('rights_ps_ins_inherit', 'rights_svc_auth_insert', 'rights_para_inherit', 7))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

-- the clerk role may see the customers C001 and C003 of the filtered list
INSERT INTO do_authorization (objuid, parterUid, ouUid, whereDOBO, whatType, whatUid, authority, isInherit)
SELECT * FROM (VALUES
	('rights_auth_cust1', '9', 'rights_role_clerk', 'rights_bo_customer', 20, 'crm_cust_0001', 1, 1),
	('rights_auth_cust3', '9', 'rights_role_clerk', 'rights_bo_customer', 20, 'crm_cust_0003', 1, 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

-- a pane (name rights: /rights.pml) with a menu and two filtered child panes, a menu with two filtered
-- entries: one of each granted to clerk (controllers and category of ui.sql)
INSERT INTO do_ui_panemodel (objuid, name, l10n, title, linkType, linkUID, controllerUid, categoryUid, isFilter)
SELECT * FROM (VALUES
	('rights_pane', 'rights', 'Rights', 'Rights', 3, 'rights_menu_root', 'ui_ctrl_pane', 'ui_bo_pages', NULL),
	('rights_pane_granted', 'granted_pane', 'Granted pane', 'Granted pane', NULL, NULL, 'ui_ctrl_pane', 'ui_bo_pages', 1),
	('rights_pane_denied', 'denied_pane', 'Denied pane', 'Denied pane', NULL, NULL, 'ui_ctrl_pane', 'ui_bo_pages', 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_ui_panelinks (objuid, parentPaneUid, childPaneUid, orderNum)
SELECT * FROM (VALUES
	('rights_link_granted', 'rights_pane', 'rights_pane_granted', 1),
	('rights_link_denied', 'rights_pane', 'rights_pane_denied', 2))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_ui_menumodel (objuid, name, l10n, parentUid, controllerUid, linkPaneUid, orderNum, isFilter)
SELECT * FROM (VALUES
	('rights_menu_root', 'rights', 'Rights menu', NULL, 'ui_ctrl_menu', NULL, 1, NULL),
	('rights_menu_granted', 'granted_menu', 'Granted entry', 'rights_menu_root', 'ui_ctrl_menu', 'ui_pane_customers', 1, 1),
	('rights_menu_denied', 'denied_menu', 'Denied entry', 'rights_menu_root', 'ui_ctrl_menu', 'ui_pane_home', 2, 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

INSERT INTO do_authorization (objuid, parterUid, ouUid, whereDOBO, whatType, whatUid, authority, isInherit)
SELECT * FROM (VALUES
	('rights_auth_pane', '9', 'rights_role_clerk', NULL, 11, 'rights_pane_granted', 1, 1),
	('rights_auth_menu', '9', 'rights_role_clerk', NULL, 16, 'rights_menu_granted', 1, 1),
	('rights_auth_form', '9', 'rights_role_clerk', NULL, 18, 'ui_form_name', 1, 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'rights_demo');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('rights_demo');
