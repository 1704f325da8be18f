-- A seed section; see exedo.sql for the once-only guard (marker rows in exedo_seed).
-- Section "ui_demo": users and the REST login, the panes, menus, grid and forms of the demo.

-- users of the default account parter; password is compared as the client sends it (the
-- greenChannel login binds userName and pwd to the login service by position, unhashed)
CREATE TABLE IF NOT EXISTS do_org_user (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	password VARCHAR
);
-- read into bo.DOResource (pane linkType 5)
CREATE TABLE IF NOT EXISTS do_resource (
	objuid VARCHAR PRIMARY KEY,
	resourceName VARCHAR
);

INSERT INTO do_busipackage (objuid, name, l10n)
SELECT * FROM (VALUES ('ui_pkg', 'ui', 'User interface'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

-- ui_bo_user: a user's getUid is its objuid, getName (and the admin check) its name.
-- ui_bo_pages: category of the panes; its name is the folder of cached panes under OUT_HTML.
INSERT INTO do_bo (objuid, name, l10n, keyCol, keyType, valueCol, type, sqlStr, pakageUid, isCache, isFilter)
SELECT * FROM (VALUES
	('ui_bo_user', 'do_org_user', 'User', 'objuid', 1, 'name', 1, 'do_org_user', 'ui_pkg', 0, 0),
	('ui_bo_icon', 'do_bo_icon', 'Icon', 'objuid', 1, 'icon', 1, 'do_bo_icon', 'ui_pkg', 0, 0),
	('ui_bo_pages', 'pages', 'Pages', 'objuid', 1, 'name', 1, NULL, 'ui_pkg', 0, 0))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

INSERT INTO do_org_user (objuid, name, password)
SELECT * FROM (VALUES ('user_admin', 'admin', 'admin'), ('user_tom', 'tom', 'tom'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

INSERT INTO do_org_part (objuid, name, l10n, rules, boUid, isAuthConfig, orderNum)
SELECT * FROM (VALUES ('part_account', 'account', 'Account', '@is.account@default', 'ui_bo_user', 1, 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

-- user_login: webservice.login.service of globals.xml; do_bo_icon_browse: read by ui.DOController
INSERT INTO do_service (objuid, name, l10n, boUid, type, isTransaction, mainSql)
SELECT * FROM (VALUES
	('ui_svc_login', 'user_login', 'Login', 'ui_bo_user', 2, 0,
		'select * from do_org_user where name = ? and password = ?'),
	('ui_svc_icon_browse', 'do_bo_icon_browse', 'Icon', 'ui_bo_icon', 2, 0,
		'select * from do_bo_icon where objuid = ?'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

-- ui_para_objuid: the key parameter of the browse services here, in rights.sql and tenancy.sql
INSERT INTO do_parameter (objuid, name, l10n, type)
SELECT * FROM (VALUES
	('ui_para_username', 'userName', 'User', 5),
	('ui_para_pwd', 'pwd', 'Password', 5),
	('ui_para_objuid', 'objuid', 'ID', 5))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

INSERT INTO do_parameter_service (objuid, serviceUid, parameterUid, order_num)
SELECT * FROM (VALUES
	('ui_ps_login_user', 'ui_svc_login', 'ui_para_username', 1),
	('ui_ps_login_pwd', 'ui_svc_login', 'ui_para_pwd', 2),
	('ui_ps_icon', 'ui_svc_icon_browse', 'ui_para_objuid', 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

-- controllers: genScript runs with the model as "domodel"; its last expression is the HTML
INSERT INTO do_ui_controller (objuid, name, l10n, type, genScript)
SELECT * FROM (VALUES
	('ui_ctrl_pane', 'ui_pane', 'Pane', 1,
		'var h = "<div id=\"" + domodel.getName() + "\">";
		var m = domodel.getMenuModel(); if (m != null) h += m.getHtmlCode();
		var g = domodel.getGridModel(); if (g != null) h += g.getHtmlCode();
		var r = domodel.getResource(); if (r != null) h += r.getResourceName();
		var cs = domodel.retrieveChildren();
		if (cs != null) for (var i = 0; i < cs.size(); i++) h += cs.get(i).getHtmlCode();
		h + "</div>";'),
	('ui_ctrl_grid', 'ui_grid', 'Grid', 2,
		'var fs = domodel.getNormalGridFormLinks();
		var h = "<table class=\"grid\"><caption>" + domodel.getCaption() + "</caption><tr>";
		for (var i = 0; i < fs.size(); i++) h += "<th>" + fs.get(i).getL10n() + "</th>";
		h += "</tr>";
		var rows = domodel.getService().invokeSelect();
		for (var j = 0; rows != null && j < rows.size(); j++) {
			h += "<tr>";
			for (var i = 0; i < fs.size(); i++) { fs.get(i).setData(rows.get(j)); h += "<td>" + fs.get(i).getHtmlValue() + "</td>"; }
			h += "</tr>";
		}
		h + "</table>";'),
	('ui_ctrl_form', 'ui_form', 'Form', 3,
		'"<span class=\"" + domodel.getColName() + "\">" + domodel.getValue() + "</span>";'),
	('ui_ctrl_menu', 'ui_menu', 'Menu', 5,
		'var cs = domodel.retrieveChildren(); var h = "<ul class=\"menu\">";
		for (var i = 0; i < cs.size(); i++) {
			var c = cs.get(i); var p = c.getLinkPane();
			h += "<li><a href=\"" + (p == null ? "#" : p.getCorrHref()) + "\">" + c.getL10n() + "</a></li>";
		}
		h + "</ul>";'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

-- menu: the root and one entry that opens the customers pane (mVersion stays null)
INSERT INTO do_ui_menumodel (objuid, name, l10n, parentUid, controllerUid, linkPaneUid, orderNum)
SELECT * FROM (VALUES
	('ui_menu_main', 'main', 'Main menu', NULL, 'ui_ctrl_menu', NULL, 1),
	('ui_menu_customers', 'customers', 'Customers', 'ui_menu_main', 'ui_ctrl_menu', 'ui_pane_customers', 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

-- grid of the demo customers (crm_customer_list of exedo.sql) and its columns
INSERT INTO do_ui_gridmodel (objuid, name, l10n, caption, controllerUid, serviceUid)
SELECT * FROM (VALUES ('ui_grid_customers', 'customers', 'Customers', 'Customers', 'ui_ctrl_grid', 'crm_svc_list'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

INSERT INTO do_ui_formmodel (objuid, l10n, rename, orderNum, gridModelUid, controllerUid)
SELECT * FROM (VALUES
	('ui_form_name', 'Name', 'name', 1, 'ui_grid_customers', 'ui_ctrl_form'),
	('ui_form_email', 'E-mail', 'email', 2, 'ui_grid_customers', 'ui_ctrl_form'),
	('ui_form_phone', 'Phone', 'phone', 3, 'ui_grid_customers', 'ui_ctrl_form'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

-- panes: linkType 2 = grid, 3 = menu; isCache 1 = written once under OUT_HTML/pages/
INSERT INTO do_ui_panemodel (objuid, name, l10n, title, linkType, linkUID, controllerUid, categoryUid, isCache)
SELECT * FROM (VALUES
	('ui_pane_home', 'home', 'Home', 'Home', NULL, NULL, 'ui_ctrl_pane', 'ui_bo_pages', NULL),
	('ui_pane_menu', 'menu', 'Menu', 'Menu', 3, 'ui_menu_main', 'ui_ctrl_pane', 'ui_bo_pages', NULL),
	('ui_pane_customers', 'customers', 'Customers', 'Customers', 2, 'ui_grid_customers', 'ui_ctrl_pane', 'ui_bo_pages', NULL),
	('ui_pane_customers_cached', 'customers_cached', 'Customers (cached)', 'Customers', 2, 'ui_grid_customers',
		'ui_ctrl_pane', 'ui_bo_pages', 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

INSERT INTO do_ui_panelinks (objuid, parentPaneUid, childPaneUid, orderNum)
SELECT * FROM (VALUES
	('ui_link_home_menu', 'ui_pane_home', 'ui_pane_menu', 1),
	('ui_link_home_customers', 'ui_pane_home', 'ui_pane_customers', 2))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'ui_demo');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('ui_demo');
