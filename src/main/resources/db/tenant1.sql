-- The business database of tenant "tenant1" (multi_ds_tenant1 in db/multi.sql), run by H2 on each
-- new connection like exedo.sql. In a tenant's session bo.DOBO.getDataBase sends every table outside
-- tenant.DOTenancy.globalAuthList here: the customers and the users of the login service user_login.

CREATE TABLE IF NOT EXISTS exedo_seed (
	name VARCHAR PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS crm_customer (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	email VARCHAR,
	phone VARCHAR,
	code VARCHAR,
	note VARCHAR
);
CREATE TABLE IF NOT EXISTS do_org_user (
	objuid VARCHAR PRIMARY KEY,
	name VARCHAR,
	password VARCHAR
);

INSERT INTO do_org_user (objuid, name, password)
SELECT * FROM (VALUES ('tenant1_user_jane', 'jane', 'jane'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenant1');

INSERT INTO crm_customer (objuid, name, email, phone, code, note)
SELECT * FROM (VALUES
	('tenant1_cust_0001', 'Tenant One Shop', 'shop@tenant1.example', '555-0201', 'T001', 'tenant1 key account'),
	('tenant1_cust_0002', 'Tenant One Supply', 'supply@tenant1.example', '555-0202', 'T002', 'tenant1 supplier'))
WHERE NOT EXISTS (SELECT 1 FROM exedo_seed WHERE name = 'tenant1');

MERGE INTO exedo_seed (name) KEY (name) VALUES ('tenant1');
