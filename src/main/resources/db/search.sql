-- A seed section; see exedo.sql for the once-only guard (marker rows in exedo_seed).

-- Seed "search_demo": a documents BO whose insert service indexes the uploaded file named
-- by its file_name parameter (type 301: the file under UPLOAD_TEMP is indexed under the new uid), and
-- a select whose keyword parameter (type 300) puts the uids the index finds for the form's keyword in
-- place of #value# (patterm "#value#", no "?"; no hit gives ''). The browse service lets the store
-- return the new row.
CREATE TABLE IF NOT EXISTS search_doc (
	objuid VARCHAR PRIMARY KEY,
	title VARCHAR,
	file_name VARCHAR
);

INSERT INTO do_bo (objuid, name, l10n, keyCol, keyType, valueCol, type, sqlStr, isCache, isFilter)
SELECT * FROM (VALUES ('search_bo_doc', 'search_doc', 'Document', 'objuid', 1, 'title', 1, 'search_doc', 0, 0))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'search_demo');

INSERT INTO do_bo_property (objuid, boUid, col_name, propName, l10n, dbType, doType, order_num, isNull)
SELECT * FROM (VALUES
	('search_prop_objuid', 'search_bo_doc', 'objuid', 'objuid', 'ID', 12, 1, 1, 0),
	('search_prop_title', 'search_bo_doc', 'title', 'title', 'Title', 12, 1, 2, 1),
	('search_prop_file', 'search_bo_doc', 'file_name', 'file_name', 'File', 12, 1, 3, 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'search_demo');

INSERT INTO do_parameter (objuid, name, l10n, paraPropertyUid, type)
SELECT * FROM (VALUES
	('search_para_newkey', 'objuid', 'ID', 'search_prop_objuid', 15),
	('search_para_objuid', 'objuid', 'ID', 'search_prop_objuid', 5),
	('search_para_title', 'title', 'Title', 'search_prop_title', 5),
	('search_para_file', 'file_name', 'File', 'search_prop_file', 301),
	('search_para_keyword', 'keyword', 'Keyword', NULL, 300))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'search_demo');

INSERT INTO do_service (objuid, name, l10n, boUid, type, isTransaction, mainSql)
SELECT * FROM (VALUES
	('search_svc_browse', 'search_doc_browse', 'Document', 'search_bo_doc', 2, 0,
		'select * from search_doc where objuid = ?'),
	('search_svc_insert', 'search_doc_insert', 'New document', 'search_bo_doc', 8, 1,
		'insert into search_doc (objuid, title, file_name) values (?, ?, ?)'),
	('search_svc_find', 'search_doc_find', 'Find documents', 'search_bo_doc', 2, 0,
		'select * from search_doc where objuid in (#value#)'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'search_demo');

INSERT INTO do_parameter_service (objuid, serviceUid, parameterUid, order_num, patterm)
SELECT * FROM (VALUES
	('search_ps_browse_objuid', 'search_svc_browse', 'search_para_objuid', 1, NULL),
	('search_ps_insert_objuid', 'search_svc_insert', 'search_para_newkey', 1, NULL),
	('search_ps_insert_title', 'search_svc_insert', 'search_para_title', 2, NULL),
	('search_ps_insert_file', 'search_svc_insert', 'search_para_file', 3, NULL),
	('search_ps_find_keyword', 'search_svc_find', 'search_para_keyword', 1, '#value#'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'search_demo');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('search_demo');
