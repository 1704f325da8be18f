-- The tenancy manager's database (ds_multi.xml), run by H2 on each new connection like exedo.sql:
-- tables only when missing, seed rows only on the first start (marker row in exedo_seed).
-- A tenant (tenant.DOTenancy.getTenant, service multi_tenancy_browse_byname) names two rows of
-- multi_datasource (read by bo.DODataSource.changeTenantDataSource into DODataSource fields):
-- model_datasource_uid for the platform tables, multi_datasource_uid for its business data.

CREATE TABLE IF NOT EXISTS exedo_seed (
	name VARCHAR PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS multi_tenancy (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	l10n VARCHAR,
	multi_datasource_uid VARCHAR,
	model_datasource_uid VARCHAR
);
CREATE TABLE IF NOT EXISTS multi_datasource (
	objuid VARCHAR PRIMARY KEY,
	l10n VARCHAR,
	driverClass VARCHAR,
	driverUrl VARCHAR,
	userName VARCHAR,
	password VARCHAR,
	otherparas VARCHAR
);

INSERT INTO multi_tenancy (objuid, name, l10n, multi_datasource_uid, model_datasource_uid)
SELECT * FROM (VALUES ('multi_tenant1', 'tenant1', 'Tenant One', 'multi_ds_tenant1', 'multi_ds_platform'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'multi');

-- multi_ds_platform: the platform's own database (globals.xml's connection), shared by the tenants;
-- multi_ds_tenant1: the tenant's H2 database with db/tenant1.sql. An H2 name without "jdbc:h2:" is
-- completed by DODataSource.getDriverUrl like globals.xml's.
INSERT INTO multi_datasource (objuid, l10n, driverClass, driverUrl, userName, password, otherparas)
SELECT * FROM (VALUES
	('multi_ds_platform', 'Platform database', 'org.h2.Driver',
		'exedo;INIT=RUNSCRIPT FROM ''classpath:db/exedo.sql'' CHARSET ''UTF-8''', 'sa', '', NULL),
	('multi_ds_tenant1', 'Tenant One data', 'org.h2.Driver',
		'tenant1;INIT=RUNSCRIPT FROM ''classpath:db/tenant1.sql'' CHARSET ''UTF-8''', 'sa', '', NULL))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'multi');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('multi');
