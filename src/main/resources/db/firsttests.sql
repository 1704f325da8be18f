-- A seed section; see exedo.sql for the once-only guard (marker rows in exedo_seed).
-- Section "firsttests": the rows the first commit's own tests look up.

-- DODataSourceTest: the application that globals.xml names (setting "application") and its data
-- source, the platform's own H2 database as connection.* of globals.xml describe it (not initialised
-- at start: isInit 0; poolType 2 = DBCP).
INSERT INTO do_application (objuid, name, l10n, mainTitle, mode, dataSourceUid)
SELECT * FROM (VALUES ('firsttests_app', 'exedo', 'Exedo platform', 'Exedo', 1, 'firsttests_ds'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'firsttests');

INSERT INTO do_datasource (objuid, l10n, driverClass, driverUrl, userName, password, applicationUid, poolType, isInit)
SELECT * FROM (VALUES ('firsttests_ds', 'Exedo database', 'org.h2.Driver',
	'exedo;INIT=RUNSCRIPT FROM ''classpath:db/exedo.sql'' CHARSET ''UTF-8''', 'sa', '', 'firsttests_app', 2, 0))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'firsttests');

-- DOBOTest: a pure business object (type 3, no table of its own).
INSERT INTO do_bo (objuid, name, l10n, keyCol, keyType, valueCol, type, isCache, isFilter)
SELECT * FROM (VALUES ('297e276a0e5a7a62010e5a7a62420000', 'ft_contact', 'Contact', 'objuid', 1, 'name', 3, 0, 0))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'firsttests');

-- DOGridModelTest: a grid of the demo customers (crm_customer_list) with one column, two actions on
-- its right side (isOutGridAction 5, what getRightOutGridFormLinks returns) and one on top (2).
INSERT INTO do_ui_gridmodel (objuid, name, l10n, caption, serviceUid)
SELECT * FROM (VALUES ('abpdesgn200704081633476870000005', 'ft_customer_actions', 'Customers with actions', 'Customers', 'crm_svc_list'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'firsttests');

INSERT INTO do_ui_formmodel (objuid, l10n, rename, orderNum, isOutGridAction, gridModelUid)
SELECT * FROM (VALUES
	('ft_form_name', 'Name', 'name', 1, NULL, 'abpdesgn200704081633476870000005'),
	('ft_form_edit', 'Edit', 'edit', 2, 5, 'abpdesgn200704081633476870000005'),
	('ft_form_delete', 'Delete', 'delete', 3, 5, 'abpdesgn200704081633476870000005'),
	('ft_form_new', 'New', 'new', 4, 2, 'abpdesgn200704081633476870000005'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'firsttests');

-- DOUIDecorationTest: a menu model with an event decoration (modelType 5 = menu, decoType 1 = event,
-- what getEvent4MenuModel returns) and a property decoration (decoType 2).
INSERT INTO do_ui_menumodel (objuid, name, l10n, orderNum)
SELECT * FROM (VALUES ('297e276a0e62f360010e62fd83310033', 'ft_customer_menu', 'Customers', 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'firsttests');

INSERT INTO do_ui_decoration (objuid, l10n, decoName, modelUid, modelType, decoPoint, decoContent, decoType)
SELECT * FROM (VALUES
	('ft_deco_click', 'Confirm', 'confirm', '297e276a0e62f360010e62fd83310033', 5, 'onclick', 'return confirm(''Open the customers?'');', 1),
	('ft_deco_style', 'Bold', 'bold', '297e276a0e62f360010e62fd83310033', 5, 'style', 'font-weight:bold', 2))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'firsttests');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('firsttests');
