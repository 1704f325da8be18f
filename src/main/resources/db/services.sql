-- A seed section; see exedo.sql for the once-only guard (marker rows in exedo_seed).
-- Section "services_demo": what the ServiceController runs need besides the crm_demo rows.
-- crm_customer_add (callType uf): an insert with parameter checks (isParaCheck 1: the first failing
-- check answers with its echoMessage), a before rule (exeType 3) that fills an empty note, a CODE
-- parameter (type 151) numbered by do_code_main svc_code_cust: the text item "CU-" and a running
-- number (item type 2, four digits), and a redirect to the customer pane on "success".
-- crm_customer_count_mine (callType so): a count by a value of the logged-in user (parameter type
-- 35 reads the user's value named by defaultValue, as set by dataBus=setUserContext).
-- PM_crm_customer_Browse: the customer BO's main pane (DOBO.getMainPaneModel), linked by the RSS
-- items and the redirect.

INSERT INTO do_parameter (objuid, name, l10n, paraPropertyUid, type, codeMainUid, defaultValue)
SELECT * FROM (VALUES
	('svc_para_code', 'code', 'Code', 'crm_prop_code', 151, 'svc_code_cust', NULL),
	('svc_para_usercode', 'code', 'Code', 'crm_prop_code', 35, NULL, 'crm_code'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

INSERT INTO do_service (objuid, name, l10n, boUid, type, isTransaction, isParaCheck, mainSql)
SELECT * FROM (VALUES
	('svc_svc_add', 'crm_customer_add', 'Add customer', 'crm_bo_customer', 8, 1, 1,
		'insert into crm_customer (objuid, name, email, code, note) values (?, ?, ?, ?, ?)'),
	('svc_svc_count_mine', 'crm_customer_count_mine', 'My customers', 'crm_bo_customer', 2, 0, 0,
		'select count(*) from crm_customer where code = ?'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

INSERT INTO do_parameter_service (objuid, serviceUid, parameterUid, order_num)
SELECT * FROM (VALUES
	('svc_ps_add_objuid', 'svc_svc_add', 'crm_para_newkey', 1),
	('svc_ps_add_name', 'svc_svc_add', 'crm_para_name', 2),
	('svc_ps_add_email', 'svc_svc_add', 'crm_para_email', 3),
	('svc_ps_add_code', 'svc_svc_add', 'svc_para_code', 4),
	('svc_ps_add_note', 'svc_svc_add', 'crm_para_note', 5),
	('svc_ps_mine_code', 'svc_svc_count_mine', 'svc_para_usercode', 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

-- checks: constraintType 1 = not null, paraType 4 = e-mail
INSERT INTO do_parameter_check (objuid, checkName, parameterUid, paraType, constraintType, isvalid, echoMessage)
SELECT * FROM (VALUES
	('svc_check_name', 'name required', 'crm_para_name', 1, 1, 1, 'Please enter the customer name'),
	('svc_check_email', 'e-mail format', 'crm_para_email', 4, NULL, 1, 'The e-mail address is not valid'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

INSERT INTO do_rule (objuid, name, l10n, condition, conditionType, consequenceScript, salience, onlyRun)
SELECT * FROM (VALUES
	('svc_rule_note', 'crm_customer_default_note', 'Default note',
		'var n = doform.getValue(''note''); n == null || String(n) == ''''', 1,
		'doform.putValue(''note'', ''added by rule'')', 1, 0))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

INSERT INTO do_service_rule (objuid, ruleUid, serviceUid, linkSalience, exeType)
SELECT * FROM (VALUES ('svc_sr_note', 'svc_rule_note', 'svc_svc_add', 1, 3))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

INSERT INTO do_code_main (objuid, codeName, codeDesr)
SELECT * FROM (VALUES ('svc_code_cust', 'customer code', 'CU- and a running number'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

-- codeItemType 5 = text (placeholder), 2 = running number (padded to codeItemLength with "0")
INSERT INTO do_code_item (objuid, codeItemName, codeItemType, codeItemLength, placeholder)
SELECT * FROM (VALUES
	('svc_code_item_prefix', 'prefix', 5, NULL, 'CU-'),
	('svc_code_item_seq', 'number', 2, 4, '0'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

INSERT INTO do_code_links (objuid, code_mainuid, code_itemuid, orderNum)
SELECT * FROM (VALUES
	('svc_code_link_prefix', 'svc_code_cust', 'svc_code_item_prefix', 1),
	('svc_code_link_seq', 'svc_code_cust', 'svc_code_item_seq', 2))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

INSERT INTO do_ui_panemodel (objuid, name, l10n, title)
SELECT * FROM (VALUES ('svc_pane_cust_browse', 'PM_crm_customer_Browse', 'Customer', 'Customer'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

INSERT INTO do_service_redirect (objuid, serviceUid, condition, paneModelUid, isDirect)
SELECT * FROM (VALUES ('svc_redirect_add', 'svc_svc_add', 'success', 'svc_pane_cust_browse', 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'services_demo');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('services_demo');
