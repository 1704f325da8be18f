-- Schema and seed rows of the platform's embedded H2 database.
-- Run by H2 itself on every new connection: connection.url in globals.xml carries
-- INIT=RUNSCRIPT FROM 'classpath:db/exedo.sql'. So every statement here must be safe to run again:
-- tables are created only when missing, and each seed section inserts its rows only while
-- exedo_seed has no row of that section's name; the section writes that row as its last statement.
-- The first start thus creates and fills the database; a restart keeps what the jobs changed.
-- Columns: one per persisted field of the mapped class (dao.ObjectTableMapper): the field name,
-- or for a field that refers to another mapped object its name + "Uid" (or the column that
-- dao.PropertyColumnMapper names); names with "_" match a field without them (order_num = orderNum).

CREATE TABLE IF NOT EXISTS exedo_seed (
	name VARCHAR PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS do_actionconfig (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	coreClass VARCHAR,
	coreScript VARCHAR,
	description VARCHAR,
	l10n VARCHAR,
	pakageUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_application (
	objuid VARCHAR PRIMARY KEY,
	mainTitle VARCHAR,
	sessionOverdue INT,
	uploadPath VARCHAR,
	mode INT,
	description VARCHAR,
	name VARCHAR,
	l10n VARCHAR,
	webAppName VARCHAR,
	doboUid VARCHAR,
	paneModelUid VARCHAR,
	lookFeelUid VARCHAR,
	dataSourceUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_auth_owner (
	objuid VARCHAR PRIMARY KEY,
	parterUid VARCHAR,
	whereDOBO VARCHAR,
	whereBOInstanceUid VARCHAR,
	authorUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_auth_suite (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	includeType INT,
	includeUid VARCHAR,
	extendConfig VARCHAR,
	includeAuthTxt VARCHAR,
	suiteMainMenuUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_authorization (
	objuid VARCHAR PRIMARY KEY,
	roleUid VARCHAR,
	parterUid VARCHAR,
	ouUid VARCHAR,
	whereDOBO VARCHAR,
	whereInstanceUid VARCHAR,
	whatType INT,
	whatUid VARCHAR,
	authority INT,
	isInherit INT
);
CREATE TABLE IF NOT EXISTS do_bo (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	keyCol VARCHAR,
	keyType INT,
	valueCol VARCHAR,
	selfLinkCol VARCHAR,
	type INT,
	sqlStr VARCHAR,
	mappingClass VARCHAR,
	icon VARCHAR,
	openIcon VARCHAR,
	isCache INT,
	pakageUid VARCHAR,
	dataBaseUid VARCHAR,
	isFilter INT,
	authDepUid VARCHAR,
	cachSize INT,
	exeDOC VARCHAR,
	isLocked INT
);
CREATE TABLE IF NOT EXISTS do_bo_icon (
	objuid VARCHAR PRIMARY KEY,
	propertyUID VARCHAR,
	formulaScript VARCHAR,
	mVersion VARCHAR,
	icon VARCHAR
);
CREATE TABLE IF NOT EXISTS do_bo_property (
	objuid VARCHAR PRIMARY KEY,
	col_name VARCHAR,
	propName VARCHAR,
	boUid VARCHAR,
	dbType INT,
	doType INT,
	dbSize INT,
	l10n VARCHAR,
	order_num INT,
	note VARCHAR,
	defaultValue VARCHAR,
	mVersion VARCHAR,
	linkBOUid VARCHAR,
	linkServiceUid VARCHAR,
	inputConfig VARCHAR,
	isModify INT,
	isNull INT,
	readOnly INT,
	isPersistence INT,
	relationType INT,
	"CONSTRAINT" VARCHAR, -- quoted: a keyword in H2
	persType INT
);
CREATE TABLE IF NOT EXISTS do_busipackage (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	company VARCHAR,
	companyDetails VARCHAR,
	note VARCHAR,
	orderNum INT,
	stype VARCHAR,
	parentUid VARCHAR,
	applicationUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_code_item (
	objuid VARCHAR PRIMARY KEY,
	codeItemName VARCHAR,
	codeItemDesc VARCHAR,
	codeItemType INT,
	codeItemLength INT,
	trimAspect INT,
	codeItemFormat VARCHAR,
	geneClass VARCHAR,
	parameterUid VARCHAR,
	placeholder VARCHAR,
	boUid VARCHAR,
	codeMainUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_code_links (
	objuid VARCHAR PRIMARY KEY,
	code_mainuid VARCHAR,
	code_itemuid VARCHAR,
	codeItemFormat VARCHAR,
	orderNum INT
);
CREATE TABLE IF NOT EXISTS do_code_main (
	objuid VARCHAR PRIMARY KEY,
	codeName VARCHAR,
	codeDesr VARCHAR,
	geneClass VARCHAR,
	otherParas VARCHAR,
	codeMainFormat VARCHAR,
	placeholder VARCHAR,
	boUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_code_maxsequence (
	objuid VARCHAR PRIMARY KEY,
	sequenceName VARCHAR,
	codeItem VARCHAR,
	maxSequence BIGINT,
	propertyValue VARCHAR,
	yearSeq INT
);
CREATE TABLE IF NOT EXISTS do_datasource (
	objuid VARCHAR PRIMARY KEY,
	dialect VARCHAR,
	driverClass VARCHAR,
	driverUrl VARCHAR,
	userName VARCHAR,
	poolsize INT,
	otherparas VARCHAR,
	password VARCHAR,
	applicationUid VARCHAR,
	jndiName VARCHAR,
	poolType INT,
	isInit INT,
	l10n VARCHAR
);
CREATE TABLE IF NOT EXISTS do_jobcluster (
	objuid VARCHAR PRIMARY KEY,
	instanceIP VARCHAR,
	instanceName VARCHAR,
	proportion VARCHAR,
	note VARCHAR
);
CREATE TABLE IF NOT EXISTS do_jobconfig (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	jobType INT,
	jobDate TIMESTAMP,
	cronScript VARCHAR,
	actionConfigUid VARCHAR,
	note VARCHAR
);
CREATE TABLE IF NOT EXISTS do_org_accountability (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	parterUid VARCHAR,
	linkParterUid VARCHAR,
	accoBOUid VARCHAR,
	parterCol VARCHAR,
	linkParterCol VARCHAR,
	accessLinkParterUid VARCHAR,
	rules VARCHAR,
	authIntegration INT,
	timeSpanUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_org_part (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	rules VARCHAR,
	boUid VARCHAR,
	isAuthConfig INT,
	orderNum INT
);
CREATE TABLE IF NOT EXISTS do_org_role (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR
);
CREATE TABLE IF NOT EXISTS do_org_timespan (
	objuid VARCHAR PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS do_parameter (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	paraPropertyUid VARCHAR,
	type INT,
	paraBOUid VARCHAR,
	defaultValue VARCHAR,
	scriptTxt VARCHAR,
	acitonConfigUid VARCHAR,
	codeMainUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_parameter_check (
	objuid VARCHAR PRIMARY KEY,
	checkName VARCHAR,
	parameterUid VARCHAR,
	paraType INT,
	pattern VARCHAR,
	precision INT,
	constraintType INT,
	staticDic VARCHAR,
	paraLength INT,
	checkOperation VARCHAR,
	checkStandardParameterUid VARCHAR,
	checkStandardValue VARCHAR,
	checkStandardService VARCHAR,
	dicServiceUid VARCHAR,
	isvalid INT,
	beginValidTime TIMESTAMP,
	endValidTime TIMESTAMP,
	checkDesc VARCHAR,
	echoMessage VARCHAR,
	retType VARCHAR,
	checkScript VARCHAR,
	checkClass VARCHAR,
	defineTime TIMESTAMP,
	startServiceUid VARCHAR,
	type VARCHAR,
	kind VARCHAR
);
CREATE TABLE IF NOT EXISTS do_parameter_service (
	objuid VARCHAR PRIMARY KEY,
	parameterUid VARCHAR,
	serviceUid VARCHAR,
	patterm VARCHAR,
	order_num INT,
	isScript INT
);
CREATE TABLE IF NOT EXISTS do_rule (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	condition VARCHAR,
	conditionType INT,
	serviceUid VARCHAR,
	consequenceScript VARCHAR,
	salience INT,
	onlyRun INT,
	pakageUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_service (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	boUid VARCHAR,
	visibility INT,
	type INT,
	authType INT,
	actionConfigUid VARCHAR,
	mainSql VARCHAR,
	isTransaction INT,
	isResetScope INT,
	isLog INT,
	isFilter INT,
	isParaCheck INT,
	filterClass VARCHAR,
	note VARCHAR,
	exedoc VARCHAR,
	logType VARCHAR,
	icon VARCHAR,
	isRefrDataBus INT,
	isLocked INT
);
CREATE TABLE IF NOT EXISTS do_service_redirect (
	objuid VARCHAR PRIMARY KEY,
	serviceUid VARCHAR,
	condition VARCHAR,
	paneModelUid VARCHAR,
	targetPaneUid VARCHAR,
	isDirect INT
);
CREATE TABLE IF NOT EXISTS do_service_rule (
	objuid VARCHAR PRIMARY KEY,
	ruleUid VARCHAR,
	serviceUid VARCHAR,
	linkSalience INT,
	exeType INT
);
CREATE TABLE IF NOT EXISTS do_ui_controller (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	template VARCHAR,
	categoryUid VARCHAR,
	lookFeelUid VARCHAR,
	genScript VARCHAR,
	otherScript VARCHAR,
	viewJavaClass VARCHAR,
	style VARCHAR,
	standbyAttrs VARCHAR,
	note VARCHAR,
	extuid VARCHAR,
	jqueryuid VARCHAR,
	baseuid VARCHAR,
	extend2 VARCHAR,
	extend1 VARCHAR,
	type INT
);
CREATE TABLE IF NOT EXISTS do_ui_decoration (
	objuid VARCHAR PRIMARY KEY,
	l10n VARCHAR,
	decoName VARCHAR,
	modelUid VARCHAR,
	modelType INT,
	decoPoint VARCHAR,
	decoContent VARCHAR,
	decoType INT,
	categoryUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_ui_formlinks (
	objuid VARCHAR PRIMARY KEY,
	formUid VARCHAR,
	linkformUid VARCHAR,
	extend1 VARCHAR,
	extend2 VARCHAR,
	note VARCHAR
);
CREATE TABLE IF NOT EXISTS do_ui_formmodel (
	objuid VARCHAR PRIMARY KEY,
	relationPropertyUid VARCHAR,
	l10n VARCHAR,
	doenname VARCHAR,
	rename VARCHAR,
	condition VARCHAR,
	conditionType INT,
	orderNum INT,
	exedojoType VARCHAR,
	uiType VARCHAR,
	inputConfig VARCHAR,
	scriptValue VARCHAR,
	operationLabel VARCHAR,
	inputConstraint VARCHAR,
	readOnly INT,
	isNull INT,
	isHidden INT,
	isOutGridAction INT,
	linkServiceUid VARCHAR,
	secondServiceUid VARCHAR,
	linkPaneModelUid VARCHAR,
	targetPaneModelUid VARCHAR,
	fontCode VARCHAR,
	format VARCHAR,
	toolTip VARCHAR,
	style VARCHAR,
	simpleLayout INT,
	isNewLine INT,
	isFilter INT,
	align VARCHAR,
	valign VARCHAR,
	valueAlign VARCHAR,
	valueVAlign VARCHAR,
	nameColspan INT,
	valueColspan INT,
	rowspan INT,
	nowrapType INT,
	image VARCHAR,
	gridModelUid VARCHAR,
	controllerUid VARCHAR,
	authDepUid VARCHAR,
	echoJs VARCHAR,
	doClickJs VARCHAR,
	onChangeJs VARCHAR,
	onDbClickJs VARCHAR,
	onFocusJs VARCHAR,
	onBlurJs VARCHAR,
	validJs VARCHAR,
	defaultValue VARCHAR,
	width VARCHAR,
	note VARCHAR,
	template VARCHAR
);
CREATE TABLE IF NOT EXISTS do_ui_formtargets (
	objuid VARCHAR PRIMARY KEY,
	formUid VARCHAR,
	targetGridModelUid VARCHAR
);
CREATE TABLE IF NOT EXISTS do_ui_gridmodel (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	colNum INT,
	caption VARCHAR,
	controllerUid VARCHAR,
	headTitle VARCHAR,
	bottomTitle VARCHAR,
	rowSize INT,
	isNo INT,
	icon VARCHAR,
	serviceUid VARCHAR,
	secondServiceUid VARCHAR,
	isCheckBox INT,
	isSubscribe INT,
	categoryUid VARCHAR,
	numTopP INT,
	nowrapType INT,
	filterType INT,
	containerPaneUid VARCHAR,
	exeDoc VARCHAR,
	template VARCHAR,
	isLocked INT
);
CREATE TABLE IF NOT EXISTS do_ui_lookandfeel (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	cssPath VARCHAR,
	javaScript VARCHAR,
	effectPic VARCHAR,
	categoryUid VARCHAR,
	note VARCHAR
);
CREATE TABLE IF NOT EXISTS do_ui_menulinks (
	objuid VARCHAR PRIMARY KEY,
	linkType INT,
	linkUID VARCHAR,
	menuModelUid VARCHAR,
	menuControllerUid VARCHAR,
	orderNum INT
);
CREATE TABLE IF NOT EXISTS do_ui_menumodel (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	icon VARCHAR,
	note VARCHAR,
	showMenuUid VARCHAR,
	parentUid VARCHAR,
	controllerUid VARCHAR,
	linkPaneUid VARCHAR,
	linkServiceUid VARCHAR,
	targetPaneUid VARCHAR,
	containerPaneUid VARCHAR,
	categoryUid VARCHAR,
	orderNum INT,
	menuType INT,
	envType INT,
	isFilter INT,
	filterClass VARCHAR,
	filterScript VARCHAR,
	echoJs VARCHAR,
	doClickJs VARCHAR,
	authDepUid VARCHAR,
	isLocked INT,
	template VARCHAR,
	mVersion VARCHAR
);
CREATE TABLE IF NOT EXISTS do_ui_panelinks (
	objuid VARCHAR PRIMARY KEY,
	parentPaneUid VARCHAR,
	childPaneUid VARCHAR,
	controllerUid VARCHAR,
	condition VARCHAR,
	conditionType INT,
	orderNum INT
);
CREATE TABLE IF NOT EXISTS do_ui_panemodel (
	objuid VARCHAR PRIMARY KEY,
	isLocked INT,
	name VARCHAR,
	l10n VARCHAR,
	icon VARCHAR,
	title VARCHAR,
	note VARCHAR,
	linkType INT,
	linkUID VARCHAR,
	linkControllerUid VARCHAR,
	linkServiceUid VARCHAR,
	layOutType INT,
	layoutAlign VARCHAR,
	controllerUid VARCHAR,
	hiddenPaneUid VARCHAR,
	categoryUid VARCHAR,
	exedoJsp VARCHAR,
	dropDownID VARCHAR,
	isCache INT,
	isPrivateScope INT,
	isClearUIForm INT,
	isFilter INT,
	filterClass VARCHAR,
	navigationTxt VARCHAR,
	authDepUid VARCHAR,
	align VARCHAR,
	targetPaneUid VARCHAR,
	paneWidth VARCHAR,
	paneHeight VARCHAR,
	template VARCHAR,
	templateClass VARCHAR,
	beforScript VARCHAR,
	afterScript VARCHAR,
	sizerWidth INT
);
CREATE TABLE IF NOT EXISTS do_ui_treemodel (
	objuid VARCHAR PRIMARY KEY,
	node_name VARCHAR,
	l10n VARCHAR,
	serviceUid VARCHAR,
	parentUid VARCHAR,
	isSelf INT,
	controllerUid VARCHAR,
	actionPaneUid VARCHAR,
	targetPaneUid VARCHAR,
	containerPaneUid VARCHAR,
	noRecordPaneUid VARCHAR,
	isNodeSplit INT,
	initPaneUid VARCHAR,
	isIconFromBO INT,
	categoryUid VARCHAR,
	orderNum INT,
	dropDownID VARCHAR,
	icon VARCHAR,
	openIcon VARCHAR,
	clickScript VARCHAR,
	isLocked INT,
	template VARCHAR
);

-- read into ui.DOFormTarget by ui.DOFormModel.getRelatoinProperties
CREATE TABLE IF NOT EXISTS do_ui_formrelationproperty (
	objuid VARCHAR PRIMARY KEY,
	formUid VARCHAR,
	targetGridModelUid VARCHAR
);

-- demo business object of a CRM
CREATE TABLE IF NOT EXISTS crm_customer (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	email VARCHAR,
	phone VARCHAR,
	code VARCHAR,
	note VARCHAR
);

-- ---------------------------------------------------------------------------------------------
-- Seed "crm_demo": the business object crm_customer, its properties, the services that
-- DOBO's default lookups find by name (<bo>_list, _browse, _insert, _update, _delete) plus a count
-- service, their parameters and links, and five customers.
-- Parameters are bound in order_num order, one per "?" of the service's SQL; a parameter's name
-- is the key of the value in the map or form given to the service. Parameter types: 15 = a new
-- key (a UUID, the BO's keyType 1), 5 = a form value. Service types: 12 = select whose
-- /*criteria*/ becomes a where clause of the parameters that have a value (patterm
-- "column part;value part"), 2 = select, 8 = insert, 18 = update of only the given columns,
-- 5 = delete. dbType 12 = java.sql.Types.VARCHAR, doType 1 = string.

INSERT INTO do_bo (objuid, name, l10n, keyCol, keyType, valueCol, type, sqlStr, isCache, isFilter)
SELECT * FROM (VALUES ('crm_bo_customer', 'crm_customer', 'Customer', 'objuid', 1, 'name', 1, 'crm_customer', 0, 0))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'crm_demo');

INSERT INTO do_bo_property (objuid, boUid, col_name, propName, l10n, dbType, doType, order_num, isNull)
SELECT * FROM (VALUES
	('crm_prop_objuid', 'crm_bo_customer', 'objuid', 'objuid', 'ID', 12, 1, 1, 0),
	('crm_prop_name', 'crm_bo_customer', 'name', 'name', 'Name', 12, 1, 2, 0),
	('crm_prop_email', 'crm_bo_customer', 'email', 'email', 'E-mail', 12, 1, 3, 1),
	('crm_prop_phone', 'crm_bo_customer', 'phone', 'phone', 'Phone', 12, 1, 4, 1),
	('crm_prop_code', 'crm_bo_customer', 'code', 'code', 'Code', 12, 1, 5, 1),
	('crm_prop_note', 'crm_bo_customer', 'note', 'note', 'Note', 12, 1, 6, 1))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'crm_demo');

INSERT INTO do_parameter (objuid, name, l10n, paraPropertyUid, type)
SELECT * FROM (VALUES
	('crm_para_newkey', 'objuid', 'ID', 'crm_prop_objuid', 15),
	('crm_para_objuid', 'objuid', 'ID', 'crm_prop_objuid', 5),
	('crm_para_name', 'name', 'Name', 'crm_prop_name', 5),
	('crm_para_email', 'email', 'E-mail', 'crm_prop_email', 5),
	('crm_para_phone', 'phone', 'Phone', 'crm_prop_phone', 5),
	('crm_para_code', 'code', 'Code', 'crm_prop_code', 5),
	('crm_para_note', 'note', 'Note', 'crm_prop_note', 5))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'crm_demo');

INSERT INTO do_service (objuid, name, l10n, boUid, type, isTransaction, mainSql)
SELECT * FROM (VALUES
	('crm_svc_list', 'crm_customer_list', 'Customers', 'crm_bo_customer', 12, 0,
		'select * from crm_customer /*criteria*/ --orderby--code@#'),
	('crm_svc_browse', 'crm_customer_browse', 'Customer', 'crm_bo_customer', 2, 0,
		'select * from crm_customer where objuid = ?'),
	('crm_svc_insert', 'crm_customer_insert', 'New customer', 'crm_bo_customer', 8, 1,
		'insert into crm_customer (objuid, name, email, phone, code, note) values (?, ?, ?, ?, ?, ?)'),
	('crm_svc_update', 'crm_customer_update', 'Change customer', 'crm_bo_customer', 18, 1,
		'update crm_customer set name=?, email=?, phone=?, code=?, note=? where objuid=?'),
	('crm_svc_delete', 'crm_customer_delete', 'Delete customer', 'crm_bo_customer', 5, 1,
		'delete from crm_customer where objuid = ?'),
	('crm_svc_count', 'crm_customer_count', 'Number of customers', 'crm_bo_customer', 2, 0,
		'select count(*) from crm_customer'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'crm_demo');

INSERT INTO do_parameter_service (objuid, serviceUid, parameterUid, order_num, patterm)
SELECT * FROM (VALUES
	('crm_ps_list_name', 'crm_svc_list', 'crm_para_name', 1, 'lower(#col#) like ?;%#value#%'),
	('crm_ps_browse_objuid', 'crm_svc_browse', 'crm_para_objuid', 1, NULL),
	('crm_ps_insert_objuid', 'crm_svc_insert', 'crm_para_newkey', 1, NULL),
	('crm_ps_insert_name', 'crm_svc_insert', 'crm_para_name', 2, NULL),
	('crm_ps_insert_email', 'crm_svc_insert', 'crm_para_email', 3, NULL),
	('crm_ps_insert_phone', 'crm_svc_insert', 'crm_para_phone', 4, NULL),
	('crm_ps_insert_code', 'crm_svc_insert', 'crm_para_code', 5, NULL),
	('crm_ps_insert_note', 'crm_svc_insert', 'crm_para_note', 6, NULL),
	('crm_ps_update_name', 'crm_svc_update', 'crm_para_name', 1, NULL),
	('crm_ps_update_email', 'crm_svc_update', 'crm_para_email', 2, NULL),
	('crm_ps_update_phone', 'crm_svc_update', 'crm_para_phone', 3, NULL),
	('crm_ps_update_code', 'crm_svc_update', 'crm_para_code', 4, NULL),
	('crm_ps_update_note', 'crm_svc_update', 'crm_para_note', 5, NULL),
	('crm_ps_update_objuid', 'crm_svc_update', 'crm_para_objuid', 6, NULL),
	('crm_ps_delete_objuid', 'crm_svc_delete', 'crm_para_objuid', 1, NULL))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'crm_demo');

INSERT INTO crm_customer (objuid, name, email, phone, code, note)
SELECT * FROM (VALUES
	('crm_cust_0001', 'Alice Wang', 'alice@example.com', '555-0101', 'C001', 'key account'),
	('crm_cust_0002', 'Bob Li', 'bob@example.com', '555-0102', 'C002', 'new lead'),
	('crm_cust_0003', 'Carol Zhang', 'carol@example.com', '555-0103', 'C003', 'partner'),
	('crm_cust_0004', 'David Chen', 'david@example.com', '555-0104', 'C004', 'reseller'),
	('crm_cust_0005', 'Eve Liu', 'eve@example.com', '555-0105', 'C005', 'prospect'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'crm_demo');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('crm_demo');
RUNSCRIPT FROM 'classpath:db/ui.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'classpath:db/services.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'classpath:db/rights.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'classpath:db/search.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'classpath:db/cache.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'classpath:db/firsttests.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'classpath:db/tenancy.sql' CHARSET 'UTF-8';
