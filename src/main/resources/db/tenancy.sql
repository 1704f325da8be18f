-- Seed section "tenancy": multi-tenancy rows of the platform's database.
-- The tenancy code finds its services here (DOService.getService reads do_service of the platform's
-- database, which a tenant shares: model_datasource_uid in db/multi.sql). The manager tables
-- multi_tenancy and multi_datasource live in the database of ds_multi.xml: bo.DOBO.getDataBase sends
-- them there under multi.tenancy or in a tenant's session, and their BOs name a data source reading
-- ds_multi.xml (otherparas, see DODataSource.poolASource) for the lookup before a tenant is chosen.
-- multi_tenancy_table (read by bo.tenancy.DOTenancy.getAuthTableList) is a platform table here.

CREATE TABLE IF NOT EXISTS multi_tenancy_table (
	objuid VARCHAR PRIMARY KEY,
	tenancy_name VARCHAR,
	table_name VARCHAR
);

INSERT INTO do_datasource (objuid, l10n, otherparas)
SELECT * FROM (VALUES ('tenancy_ds_multi', 'Tenancy manager', '/ds_multi.xml'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenancy');

INSERT INTO do_busipackage (objuid, name, l10n)
SELECT * FROM (VALUES ('tenancy_pkg', 'tenancy', 'Multi-tenancy'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenancy');

-- tenancy_bo_pages: category (and cache folder name) of the login pane
INSERT INTO do_bo (objuid, name, l10n, keyCol, keyType, valueCol, type, sqlStr, pakageUid, dataBaseUid, isCache, isFilter)
SELECT * FROM (VALUES
	('tenancy_bo_tenancy', 'multi_tenancy', 'Tenant', 'objuid', 1, 'name', 1, 'multi_tenancy', 'tenancy_pkg', 'tenancy_ds_multi', 0, 0),
	('tenancy_bo_datasource', 'multi_datasource', 'Tenant data source', 'objuid', 1, 'l10n', 1, 'multi_datasource', 'tenancy_pkg', 'tenancy_ds_multi', 0, 0),
	('tenancy_bo_table', 'multi_tenancy_table', 'Tenant table', 'objuid', 1, 'table_name', 1, 'multi_tenancy_table', 'tenancy_pkg', NULL, 0, 0),
	('tenancy_bo_pages', 'tenancy_pages', 'Tenant pages', 'objuid', 1, 'name', 1, NULL, 'tenancy_pkg', NULL, 0, 0))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenancy');

INSERT INTO do_parameter (objuid, name, l10n, type)
SELECT * FROM (VALUES
	('tenancy_para_name', 'name', 'Tenant', 5),
	('tenancy_para_tenancy', 'tenancy_name', 'Tenant', 5))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenancy');

INSERT INTO do_service (objuid, name, l10n, boUid, type, isTransaction, mainSql)
SELECT * FROM (VALUES
	('tenancy_svc_byname', 'multi_tenancy_browse_byname', 'Tenant by name', 'tenancy_bo_tenancy', 2, 0,
		'select * from multi_tenancy where name = ?'),
	('tenancy_svc_list', 'multi_tenancy_list', 'Tenants', 'tenancy_bo_tenancy', 2, 0,
		'select * from multi_tenancy'),
	('tenancy_svc_ds_browse', 'multi_datasource_browse', 'Tenant data source', 'tenancy_bo_datasource', 2, 0,
		'select * from multi_datasource where objuid = ?'),
	('tenancy_svc_tables', 'multi_tenancy_table_findtablesbytenancyid', 'Tables of a tenant', 'tenancy_bo_table', 2, 0,
		'select table_name from multi_tenancy_table where tenancy_name = ?'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenancy');

INSERT INTO do_parameter_service (objuid, serviceUid, parameterUid, order_num)
SELECT * FROM (VALUES
	('tenancy_ps_byname', 'tenancy_svc_byname', 'tenancy_para_name', 1),
	('tenancy_ps_ds_browse', 'tenancy_svc_ds_browse', 'ui_para_objuid', 1),
	('tenancy_ps_tables', 'tenancy_svc_tables', 'tenancy_para_tenancy', 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenancy');

INSERT INTO multi_tenancy_table (objuid, tenancy_name, table_name)
SELECT * FROM (VALUES ('tenancy_tt_customer', 'tenant1', 'crm_customer'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenancy');

-- The pane /tenant1.login shows (MVCController: <tenant>_login), open without a user (isFilter 2),
-- with the tenant's login form: the greenChannel login of the ServiceController in this session.
INSERT INTO do_ui_controller (objuid, name, l10n, type, genScript)
SELECT * FROM (VALUES ('tenancy_ctrl_login', 'tenancy_login', 'Tenant login', 1,
	'"<form method=''post'' action=''servicecontroller''><input type=''hidden'' name=''greenChannel'' value=''1''><input type=''hidden'' name=''callType'' value=''initOnly''>User <input type=''text'' name=''userName''> Password <input type=''password'' name=''pwd''> <input type=''submit'' value=''Login''></form>"'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenancy');

INSERT INTO do_ui_panemodel (objuid, name, l10n, title, controllerUid, categoryUid, isFilter)
SELECT * FROM (VALUES ('tenancy_pane_tenant1', 'tenant1_login', 'Tenant One login', 'Tenant One login',
	'tenancy_ctrl_login', 'tenancy_bo_pages', 2))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenancy');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('tenancy');
