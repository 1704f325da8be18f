-- A seed section; see exedo.sql for the once-only guard (marker rows in exedo_seed).

-- Seed "cache_demo" (caches):
-- cache_do_service: a BO on the metadata table do_service with mappingClass DOService, so that its
-- update and delete services refresh CacheFactory's caches (DOService.refreshCaches after a store).
-- cache_customer: a second BO on crm_customer with isCache 1; its list service is marked as cached
-- (isLocked 1), so it answers from BusiCache until a service of this BO stores a row.
-- cache_demo_pane: a pane found by name through the metadata cache.

INSERT INTO do_bo (objuid, name, l10n, keyCol, keyType, valueCol, type, sqlStr, mappingClass, isCache, isFilter)
SELECT * FROM (VALUES
	('cache_bo_service', 'cache_do_service', 'Service (metadata)', 'objuid', 1, 'name', 1, 'do_service',
		'com.welnotec.plat.bo.DOService', 0, 0),
	('cache_bo_customer', 'cache_customer', 'Customer (cached)', 'objuid', 1, 'name', 1, 'crm_customer',
		NULL, 1, 0))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'cache_demo');

INSERT INTO do_bo_property (objuid, boUid, col_name, propName, l10n, dbType, doType, order_num, isNull)
SELECT * FROM (VALUES
	('cache_prop_svc_objuid', 'cache_bo_service', 'objuid', 'objuid', 'ID', 12, 1, 1, 0),
	('cache_prop_svc_l10n', 'cache_bo_service', 'l10n', 'l10n', 'Label', 12, 1, 2, 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'cache_demo');

INSERT INTO do_parameter (objuid, name, l10n, paraPropertyUid, type)
SELECT * FROM (VALUES
	('cache_para_svc_objuid', 'objuid', 'ID', 'cache_prop_svc_objuid', 5),
	('cache_para_svc_l10n', 'l10n', 'Label', 'cache_prop_svc_l10n', 5))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'cache_demo');

INSERT INTO do_service (objuid, name, l10n, boUid, type, isTransaction, isLocked, mainSql)
SELECT * FROM (VALUES
	('cache_svc_svc_browse', 'cache_do_service_browse', 'Service', 'cache_bo_service', 2, 0, 0,
		'select * from do_service where objuid = ?'),
	('cache_svc_svc_update', 'cache_do_service_update', 'Change service label', 'cache_bo_service', 7, 1, 0,
		'update do_service set l10n = ? where objuid = ?'),
	('cache_svc_svc_delete', 'cache_do_service_delete', 'Delete service', 'cache_bo_service', 5, 1, 0,
		'delete from do_service where objuid = ?'),
	('cache_svc_cust_list', 'cache_customer_list', 'Customers (cached)', 'cache_bo_customer', 2, 0, 1,
		'select * from crm_customer order by code'),
	('cache_svc_cust_browse', 'cache_customer_browse', 'Customer', 'cache_bo_customer', 2, 0, 0,
		'select * from crm_customer where objuid = ?'),
	('cache_svc_cust_update', 'cache_customer_update', 'Change customer note', 'cache_bo_customer', 7, 1, 0,
		'update crm_customer set note = ? where objuid = ?'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'cache_demo');

INSERT INTO do_parameter_service (objuid, serviceUid, parameterUid, order_num)
SELECT * FROM (VALUES
	('cache_ps_svc_browse_objuid', 'cache_svc_svc_browse', 'cache_para_svc_objuid', 1),
	('cache_ps_svc_update_l10n', 'cache_svc_svc_update', 'cache_para_svc_l10n', 1),
	('cache_ps_svc_update_objuid', 'cache_svc_svc_update', 'cache_para_svc_objuid', 2),
	('cache_ps_svc_delete_objuid', 'cache_svc_svc_delete', 'cache_para_svc_objuid', 1),
	('cache_ps_cust_browse_objuid', 'cache_svc_cust_browse', 'crm_para_objuid', 1),
	('cache_ps_cust_update_note', 'cache_svc_cust_update', 'crm_para_note', 1),
	('cache_ps_cust_update_objuid', 'cache_svc_cust_update', 'crm_para_objuid', 2))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'cache_demo');

INSERT INTO do_ui_panemodel (objuid, name, l10n, title)
SELECT * FROM (VALUES ('cache_pane_demo', 'cache_demo_pane', 'Cache demo pane', 'Cache demo'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'cache_demo');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('cache_demo');

-- Seed "cache_relations": the group-by services that CacheDataMap.cacheRelations and
-- CacheDataMem.cacheRelations read by name; each gives one row per distinct key, the key first.
INSERT INTO do_bo (objuid, name, l10n, keyCol, keyType, valueCol, type, sqlStr, isCache, isFilter)
SELECT * FROM (VALUES
	('cache_bo_redirect', 'DO_Service_Redirect', 'Redirect', 'objuid', 1, 'serviceUid', 1, 'do_service_redirect', 0, 0),
	('cache_bo_service_rule', 'DO_Service_Rule', 'Rule of service', 'objuid', 1, 'serviceUid', 1, 'do_service_rule', 0, 0),
	('cache_bo_check', 'DO_Parameter_Check', 'Check', 'objuid', 1, 'checkName', 1, 'do_parameter_check', 0, 0),
	('cache_bo_panelinks', 'DO_UI_PaneLinks', 'Pane link', 'objuid', 1, 'parentPaneUid', 1, 'do_ui_panelinks', 0, 0),
	('cache_bo_formlinks', 'DO_UI_FormLinks', 'Form link', 'objuid', 1, 'formUid', 1, 'do_ui_formlinks', 0, 0),
	('cache_bo_formtargets', 'DO_UI_FormTargets', 'Form target', 'objuid', 1, 'formUid', 1, 'do_ui_formtargets', 0, 0))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'cache_relations');

INSERT INTO do_service (objuid, name, l10n, boUid, type, isTransaction, isLocked, mainSql)
SELECT * FROM (VALUES
	('cache_svc_redirect_group', 'DO_Service_Redirect_groupbyserviceuid', 'Services with redirects', 'cache_bo_redirect',
		2, 0, 0, 'select serviceUid from do_service_redirect group by serviceUid'),
	('cache_svc_rule_group', 'DO_Service_Rule_groupbyserviceuid', 'Services with rules', 'cache_bo_service_rule',
		2, 0, 0, 'select serviceUid from do_service_rule group by serviceUid'),
	('cache_svc_check_group', 'DO_Parameter_Check_groupbyPara', 'Parameters with checks', 'cache_bo_check',
		2, 0, 0, 'select parameterUid from do_parameter_check group by parameterUid'),
	('cache_svc_panelinks_group', 'DO_UI_PaneLinks_groupbyparent', 'Panes with children', 'cache_bo_panelinks',
		2, 0, 0, 'select parentPaneUid from do_ui_panelinks group by parentPaneUid'),
	('cache_svc_formlinks_group', 'DO_UI_FormLinks_groupbyformuid', 'Forms with linked forms', 'cache_bo_formlinks',
		2, 0, 0, 'select formUid from do_ui_formlinks group by formUid'),
	('cache_svc_formtargets_group', 'DO_UI_FormTargets_groupbyformuid', 'Forms with target grids', 'cache_bo_formtargets',
		2, 0, 0, 'select formUid from do_ui_formtargets group by formUid'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'cache_relations');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('cache_relations');
