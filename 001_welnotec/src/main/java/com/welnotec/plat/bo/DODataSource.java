/*
 * Describes one database connection configuration and hands out JDBC connections for it, either
 * through JNDI or through a DBCP pool, falling back to DriverManager. Configurations come from the
 * do_datasource table through DAOUtil, from CacheFactory, or from an XML classpath resource parsed
 * by parseConfigHelper and kept in the static dataSourceCache. The static pools map keys each
 * DODataSource instance to its DataSource, so the instance's equals/hashCode decide which pool is
 * reused. Thread transactions bind one connection per data source to the SessionContext thread
 * context: registerConnection opens and binds it, getContextConnection reuses it, and rollBack or
 * closeContextCon must run afterwards to finish and unbind it. Dialect checks are memoized per
 * object uid in a static map.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.Transaction;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.I18n;
import com.welnotec.plat.util.ResourceFactory;
import com.welnotec.plat.util.cloud.CloudEnv;
import com.welnotec.plat.util.cloud.CloudEnvFactory;
import com.welnotec.plat.util.xml.DOMXmlUtil;
import com.welnotec.tenant.TenancyValues;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DODataSource extends BaseObject {

	/**
	 * Pool type values read by getConnection: 1 looks a DataSource up through ResourceFactory, 11
	 * builds an InitialContext from driverClass and driverUrl, and 2, any other value or null
	 * takes the DBCP/direct path.
	 */
	public static final int POOL_TYPE_JNDI = 1;

	public static final int POOL_TYPE_JNDI_DEPENDENCY = 11;

	public static final int POOL_TYPE_DBCP = 2;

	private static Log log = LogFactory.getLog(DODataSource.class);

	/**
	 * Maps a DODataSource instance to its DataSource, either a DBCP BasicDataSource or a JNDI
	 * lookup result; getDbcpOrDirectConnection also locks on it around its check-and-create step.
	 */
	public static Map pools = Collections.synchronizedMap(new HashMap());

	/**
	 * Memoizes parsed configurations by key: "exedo.globals" for the default source, the object
	 * uid for XML-backed sources, and the tenant and model uids filled by changeTenantDataSource.
	 */
	static Map dataSourceCache = Collections.synchronizedMap(new HashMap());

	public final static String DIALECT_ORACLE = "oracle";

	public final static String DIALECT_SQLSERVER = "sqlserver";

	public final static String DIALECT_DB2 = "db2";

	public final static String DIALECT_MYSQL = "mysql";
	
	public final static String DIALECT_POSTGRESQL = "postgresql";
	
	public final static String DIALECT_HSQLDB = "hqldb";
	
	public final static String DIALECT_DEFAULT = "default";
	
	/**
	 * 方言类型直接配置在配置文件中
	 */
	public final static String DIALECT_FROM_CONFIG = "fromconfig";
	
	private static String cacheDriverUrl;
	
	private static final long serialVersionUID = 8558411808597392508L;

	/**
	 * Hibernate 方言类型 值为ORACLE/DB2/MySQL/MS SQLSERVER
	 */
	private String dialect;

	public String getDialect() {
		return dialect;
	}

	public void setDialect(String dialect) {
		this.dialect = dialect;
	}

	/**
	 * 驱动类
	 */
	private String driverClass;

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	
	/**
	 * 连接地址，如"jdbc:microsoft:sqlserver://127.0.0.1:1433"
	 */
	private String driverUrl;

	
	/**
	 * Resolves the URL actually used. If driverClass or driverUrl is null, the raw field comes
	 * back. An H2 driver with a bare name becomes "jdbc:h2:" + otherparas + db path + "h2/" +
	 * name. For example, db path /app/WEB-INF/db/, otherparas null and driverUrl "main" give
	 * jdbc:h2:/app/WEB-INF/db/h2/main. Otherwise the cloud settings may replace a MySQL URL.
	 */
	public String getDriverUrl() {
		if(driverClass==null || driverUrl == null){
			return this.driverUrl;
		}
		
		//对于内置的H2数据库，需要补全路径
		if(driverClass.equals("org.h2.Driver") && driverUrl.indexOf("jdbc:h2:")==-1){
			String dbpath = getConfigDBPath();
			StringBuffer driverBuf = new StringBuffer("jdbc:h2:");
			if(getOtherparas()!=null){
				driverBuf.append(getOtherparas());
			}
			driverBuf.append(dbpath).append("h2/").append(this.driverUrl);
			return driverBuf.toString();
		}
		
		
		// cacheDriverUrl is static, so once a cloud MySQL URL has been built, every later MySQL instance
		// that reaches this point gets that same URL, whatever its own driverUrl.
		if(cacheDriverUrl != null && driverClass.equals("com.mysql.jdbc.Driver")){
			return cacheDriverUrl;
		}
		
		//云环境下（cloud.env已配置且不为local）
		if(DOGlobals.getValue("cloud.env")!=null && !"".equals(DOGlobals.getValue("cloud.env")) && !"local".equals(DOGlobals.getValue("cloud.env"))){
				CloudEnv ce = CloudEnvFactory.getCloudEnv();
				if(driverClass.equals("com.mysql.jdbc.Driver")){
					StringBuffer sb = new StringBuffer("jdbc:mysql://");
					sb.append(ce.getDBHost()).append(":").append(ce.getDBPort()).append("/").append(ce.getDBName()).append(
					"?useUnicode=true&characterEncoding=utf-8");
					log.info("Cloud MySQL Drvier Url:::::::::::" + sb);
					cacheDriverUrl = sb.toString();
					return sb.toString();
				}
		}
		return driverUrl;
	}

	public void setDriverUrl(String driverUrl) {
		this.driverUrl = driverUrl;
	}

	/**
	 * 登录名
	 */
	private String userName;

	public String getUserName() {
		// For the "sae" cloud.env value with a MySQL driver, the access key of the cloud
		// environment is returned in place of the field; any exception is printed and the stored
		// userName is used.
		try {
			if ("sae".equals(DOGlobals.getValue("cloud.env"))
					&& driverClass != null
					&& driverClass.equals("com.mysql.jdbc.Driver")) {
				return CloudEnvFactory.getCloudEnv().getAccessKey();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 连接池大小（最大活动连接数）
	 */
	private Integer poolsize;

	public Integer getPoolsize() {
		return poolsize;
	}

	public void setPoolsize(Integer poolsize) {
		this.poolsize = poolsize;
	}

	

	/**
	 * 其他扩展属性，包括autoReconnect=true;useUnicode=true&amp;
	 * characterEncoding=GBK
	 * 也包括Hibernate的hibernate.cglib.use_reflection_optimizer=true等
	 */
	private String otherparas;

	public String getOtherparas() {
		return otherparas;
	}

	public void setOtherparas(String otherparas) {
		this.otherparas = otherparas;
	}

	/**
	 * 登录密码
	 */
	private String password;

	public String getPassword() {
		// Mirrors getUserName with the secret key, but has no try/catch, so an exception from
		// CloudEnvFactory reaches the caller.
		if("sae".equals(DOGlobals.getValue("cloud.env")) && driverClass != null && driverClass.equals("com.mysql.jdbc.Driver")){
			return CloudEnvFactory.getCloudEnv().getSecretKey();
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}


	
	/**
	 * 应用环境
	 */
	private DOApplication application;


	

	/**
	 * 当Resin等服务器默认提供JNDI连接池时，可以用此模式
	 */
	private String jndiName;

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	/**
	 * 连接类型取值为JNDI/DIRECT/DBCP
	 */
	private Integer poolType;

	public Integer getPoolType() {
		return poolType;
	}

	public void setPoolType(Integer poolType) {
		this.poolType = poolType;
	}

	/**
	 * 是否需要解析初始化时的逻辑
	 */
	private Integer isInit;
	
	public Integer getIsInit() {
		return isInit;
	}

	public void setIsInit(Integer isInit) {
		this.isInit = isInit;
	}
	
	public boolean isInit(){
		// Only the value 1 counts; null or any other number gives false.
		if(this.isInit != null && this.isInit.intValue() ==1){
			return true;
		}
		
		return false;
	}
	
	/**
	 * 返回所有需要初始化的数据源，如果存在逻辑阐述的话
	 * @return
	 */
	public static List getDataSourcesNeedInit(){
		// Prefers the cache relation list for this class and filters it with isInit; do_datasource
		// is queried for isInit = 1 only when no such list exists. An empty cached list therefore
		// yields an empty result without touching the database.
		List cacheDS = CacheFactory.getCacheRelation().get(DODataSource.class.getCanonicalName());
		if(cacheDS!=null){
			List cacheDSNeedInit = new ArrayList();
			for(Object obj: cacheDS){
				DODataSource temp = (DODataSource)obj;
				if(temp.isInit()){
					cacheDSNeedInit.add(temp);
				}
			}
			return cacheDSNeedInit;
		}
		
		String sql = "select * from do_datasource dds where dds.isInit = 1";
		
		return DAOUtil.INSTANCE().select(DODataSource.class, sql, new String[0]);
	}

	/**
	 * 根据数据源的ID值获取数据源Bean
	 */
	public static DODataSource getDataSourceByID(String dataSourceID) {

		DODataSource dds = null;

		// A null or blank id returns null without any lookup.
		if (dataSourceID != null && !"".equals(dataSourceID.trim())) {
			log.info("ID::::::::::::::::::" + dataSourceID);
			dds = DAOUtil.INSTANCE().getByObjUid(
					DODataSource.class, dataSourceID);
		}

		return dds;

	}

	/**
	 * 根据数据源的唯一名称获取数据源Bean，通常用于配置缺省的数据源
	 */
	public static DODataSource getDataSourceByL10n(String dataSourceL10n) {
		
		// The cache is checked first. On a miss the row is fetched by l10n, and a found row is put
		// into the cache data under its uid, with the l10n recorded as a key name.
		if(CacheFactory.getCacheData().getDataSourceByL10n(dataSourceL10n)!=null){
			return CacheFactory.getCacheData().getDataSourceByL10n(dataSourceL10n);
		}
		
		String sql = "select * from do_datasource dds where dds.l10n = ?";

		DODataSource dataSource = DAOUtil.INSTANCE().getBySql(
				DODataSource.class, sql, new String[] { dataSourceL10n });
		
		 if(dataSource!=null){
			CacheFactory.getCacheData().put(dataSource.getObjUid(), dataSource);
			CacheFactory.getCacheData().putKeyNames(DOBO.class, dataSource.getObjUid(), dataSourceL10n);
		 }
		return dataSource;
	}

	/***
	 * 用于BO中使用默认的DataSource
	 * 
	 * @return
	 */
	public static Connection getDefaultCon() {

		// Always takes the DBCP/direct path of the global or tenant data source and ignores its
		// poolType.
		return parseGlobals().getDbcpOrDirectConnection();

	}

	public static Connection getDefaultCon_Busi() {
		// Uses the database of the do_authorization business object; returns null when that object
		// or its database is missing.
		DOBO dboMask = DOBO.getDOBOByName("do_authorization");
		if (dboMask != null && dboMask.getDataBase() != null) {
			return dboMask.getDataBase().getConnection();
		} else {
			return null;
		}
	}


	public static DODataSource parseGlobals() {

		// A logged-in tenant's data source takes priority; any exception while reading the session
		// is printed and the global configuration is used instead.
		try {
			// If there is a tenant logined, read TenantDataSource from
			// ThreadContext
			// If there is not tenant, read System Default DataSource, and no
			// Assignment to ThreadContext
			if (DOGlobals.getInstance().getSessoinContext() != null
					&& DOGlobals.getInstance().getSessoinContext()
							.getTenancyValues() != null) {
				DODataSource dds = DOGlobals.getInstance()
						.getSessoinContext().getTenancyValues().getDds();
				//如果是租户数据源，不缓存
				if(!"true".equals(DOGlobals.getValue("multi.tenancy"))){
					// Unless multi.tenancy is "true", the tenant's source is stored under
					// exedo.globals, replacing the parsed globals entry, so later calls without a
					// tenant session get it back.
					dataSourceCache.put("exedo.globals", dds);
				}
				if (dds != null) {
					return dds;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without a tenant the cached entry is reused; if there is none, /globals.xml is parsed
		// and cached under the same key.
		if (dataSourceCache.get("exedo.globals") != null) {
			return (DODataSource) dataSourceCache.get("exedo.globals");
		}

		return parseConfigHelper("/globals.xml", "exedo.globals");
	}

	public static DODataSource getCacheDataSource(String dataSource) {
		return (DODataSource) dataSourceCache.get(dataSource);
	}

	public static DODataSource parseConfigHelper(String dataSource, String key) {

		// A cached key short-circuits parsing. Otherwise a new object gets key as its uid and is
		// filled from the property elements. A parse failure closes the stream and returns null
		// without caching anything.
		if (dataSourceCache.get(key) != null) {
			return (DODataSource) dataSourceCache.get(key);
		}

		InputStream is = DODataSource.class.getResourceAsStream(dataSource);
		Document document = null;
		try {
			document = DOMXmlUtil.getInstance().getDocument(is);
		} catch (Exception e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return null;
		}

		NodeList list = document.getElementsByTagName("property");
		DODataSource dds;

		dds = new DODataSource();
		dds.setObjUid(key);

		for (int i = 0; i < list.getLength(); i++) {

			Element child = (Element) list.item(i);
			String name = child.getAttribute("name");

			// Properties without a child node are skipped, so their fields stay null; unrecognized
			// names are ignored.
			if (child.getFirstChild() == null) {// 空值
				continue;
			}

			String value = child.getFirstChild().getNodeValue();
			if ("connection.driver_class".equals(name)) {
				dds.setDriverClass(value);
			} else if ("connection.url".equals(name)) {
				dds.setDriverUrl(value);
			} else if ("connection.username".equals(name)) {
				dds.setUserName(value);
			} else if ("connection.password".equals(name)) {
				dds.setPassword(value);
			} else if ("connection.otherparas".equals(name)) {
				dds.setOtherparas(value);
			}
		}
		
		//如果使用的是内嵌的HSqlDB，那么需要补全Driver Url
		if(dds.getDriverClass().equals("org.hsqldb.jdbcDriver") && dds.getDriverUrl().indexOf("jdbc:hsqldb")==-1){
			String dbpath = getConfigDBPath();
			dds.setDriverUrl("jdbc:hsqldb:file:" + dbpath + dds.getDriverUrl());
			
			log.info("HsqlDB补全后的Driver Url::" + dds.getDriverUrl());
		}
		
		//如果使用的是内嵌的H2，那么需要补全Driver Url
		if(dds.getDriverClass().equals("org.h2.Driver") && dds.getDriverUrl().indexOf("jdbc:h2:")==-1){
			String dbpath = getConfigDBPath();
			dds.setDriverUrl("jdbc:h2:" + dbpath + "h2/"+ dds.getDriverUrl());
			
			log.info("H2补全后的Driver Url::" + dds.getDriverUrl());
		}
		
		// The object is cached before the stream is closed; a failure to close is only printed.
		dataSourceCache.put(key, dds);
		
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return dds;

	}

	public boolean isOracle() {
		return matchesDialect(DIALECT_ORACLE, "oracle");
	}
	
	public boolean isPostgreSQL() {
		return matchesDialect(DIALECT_POSTGRESQL, "org.postgresql");
	}
	
	
	
	/**
	 * Maps object uid to the first dialect matched for it; all instances without a uid share the
	 * null key.
	 */
	private static Map dialects = Collections.synchronizedMap(new HashMap());
	/**
	 * Once a uid has a remembered dialect, only that dialect answers true for it, even if dialect
	 * or driverClass change later. Otherwise the explicit dialect field is checked first, then the
	 * trimmed, lowercased driver class prefix: " Oracle.jdbc.OracleDriver" becomes
	 * "oracle.jdbc.oracledriver" and matches "oracle". A miss is not remembered, so it is checked
	 * again on the next call.
	 */
	private boolean matchesDialect(String dialect, String driverClassPrefix) {
		if(dialects.get(getObjUid()) != null){
			if(dialect.equals(dialects.get(getObjUid()))){
				return true;
			}else{
				return false;
			}
		}
		
		if (getDialect() != null && getDialect().equals(dialect)) {
			dialects.put(getObjUid(), dialect);
			return true;
		}
		if (getDriverClass() != null && getDriverClass().trim().toLowerCase()
				.startsWith(driverClassPrefix)) {
			dialects.put(getObjUid(), dialect);
			return true;
		}

		return false;
	}

	public boolean isMySql() {
		return matchesDialect(DIALECT_MYSQL, "com.mysql");
	}

	public boolean isDB2() {
		return matchesDialect(DIALECT_DB2, "com.ibm.db2");
	}


	/**
	 * 动态注册当前上下文的Connection
	 * 
	 * @param autoCommit
	 */
	public void registerConnection(boolean autoCommit) {
		// Binds a new connection to the current thread only if none is bound for this data source.
		// A true argument turns auto-commit off through setAutoCommit(!true); false leaves the
		// driver's default in place.
		if (SessionContext.getInstance().getThreadContext()
				.getConnection(this) == null) {
			log
					.info("In Transaction Mode::::: Open a Connection!!!!!!!!!!!!!!!!!!!!!");
			Connection connection = getConnection();
			if (autoCommit) {
				try {
					connection.setAutoCommit(!autoCommit);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			;
			SessionContext.getInstance().getThreadContext().rigisterConnection(
					this, connection);
		}
	}

	/**
	 * 动态注册当前上下文的Connection
	 * 
	 * @param connection
	 * @param autoCommit
	 */
	public void registerConnection(Connection connection, boolean autoCommit) {
		// Same rule with a connection supplied by the caller; when one is already bound, the given
		// connection is neither bound nor closed here.
		if (SessionContext.getInstance().getThreadContext()
				.getConnection(this) == null) {
			if (autoCommit) {
				try {
					connection.setAutoCommit(!autoCommit);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			;
			SessionContext.getInstance().getThreadContext().rigisterConnection(
					this, connection);
		}
	}

	/**
	 * 回滚
	 */
	public void rollBack() {

		// Rolls back, closes and unbinds this data source's thread connection. The unbind sits in
		// finally, so it runs even when rollback throws. With no bound connection it only logs a
		// warning.
		if (SessionContext.getInstance().getThreadContext()
				.getConnection(this) != null) {

			Connection con = null;

			try {
				con = SessionContext.getInstance().getThreadContext()
						.getConnection(this);

				log
						.info("In Transaction Mode::::: rollback !!!!!!!!!!!!!!!!!!!!!");
				con.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					if (!con.isClosed()) {
						con.close();
					}
					// Disassociate Connection to Current Thread //
					SessionContext.getInstance().getThreadContext()
							.removeConnection(this);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		} else {
			log
					.warn("Warn:: ThreadContext's Connection is Missing or Rollbacked By Other Invoke!!!");
		}
	}

	/**
	 * 关闭当前上下文链接
	 * 
	 * @param rollBack
	 *            是否需要回滚
	 */
	public void closeContextCon(boolean rollBack) {

		// Commits when auto-commit is off, then closes and unbinds in finally. The rollBack flag
		// only matters when commit or the state checks throw. An already closed connection returns
		// early from the try, yet the finally block still unbinds it.
		if (SessionContext.getInstance().getThreadContext()
				.getConnection(this) != null) {

			log
					.info("In Transaction Mode::::: Close a Connection!!!!!!!!!!!!!!!!!!!!!");
			Connection con = null;

			try {
				con = SessionContext.getInstance().getThreadContext()
						.getConnection(this);
				if (con.isClosed()) {
					return;
				}
				if (!con.getAutoCommit()) {
					con.commit();
				}
			} catch (SQLException e) {
				if (rollBack) {
					try {
						con.rollback();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				e.printStackTrace();
			} finally {
				try {
					if (!con.isClosed()) {
						con.close();
					}
					// Disassociate Connection to Current Thread //
					SessionContext.getInstance().getThreadContext()
							.removeConnection(this);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Commits (if auto-commit is off) and closes a connection only when no connection is bound to
	 * the thread for this data source; a connection in a thread transaction is left for
	 * closeContextCon or rollBack.
	 */
	public void ifCloseConnection(Connection con) throws SQLException {
		if (SessionContext.getInstance().getThreadContext()
				.getConnection(this) == null && !con.isClosed()) {
			if (!con.getAutoCommit()) {
				con.commit();
			}
			con.close();
		}
	}

	/**
	 * 获取当前上下文的Connection 如果没有,则返回一个新的Connection
	 * 
	 * @return
	 */
	public Connection getContextConnection() {
		// Returns the thread-bound connection when there is one, so work joins the open
		// transaction; otherwise a new connection that the caller has to close, for example
		// through ifCloseConnection.
		if (SessionContext.getInstance().getThreadContext()
				.getConnection(this) != null) {
			log.info("Get ThreadContext Connection!!!!!!!!!!!!!!!!!!!!!!!");
			return SessionContext.getInstance().getThreadContext()
					.getConnection(this);
		}

		return getConnection();
	}

	public Connection getConnection() {

		// Pool types 1 and 11 go to JNDI; null or any other value takes the DBCP or direct
		// DriverManager route.
		if (getPoolType() != null
				&& (getPoolType().intValue() == POOL_TYPE_JNDI || getPoolType()
						.intValue() == POOL_TYPE_JNDI_DEPENDENCY)) {
			return getJndiConnection();
		}

		// 如果不是JNDI模式（JNDI模式一般用于Resin中）

		return getDbcpOrDirectConnection();
	}

	private Connection getDbcpOrDirectConnection() {

		// Driver classes starting with org.logicalcobwebs.proxool skip DBCP and go straight to
		// DriverManager; other drivers get a DBCP pool created lazily under this instance.
		String driverClass = getDriverClass();
		driverClass = driverClass == null ? "" : driverClass;

		//非proxool驱动时使用DBCP连接池，否则直接连接
		if(!driverClass.startsWith("org.logicalcobwebs.proxool")){
			synchronized (pools) {
				if(pools.get(this)==null){
					poolASource(this);
				}
			}
			if(pools.get(this)!=null){
				DataSource ds = (DataSource)pools.get(this);
				try {
					Connection con = ds.getConnection();
					// The isolation level is applied for DB2, or when
					// DOGlobals.TransactionIsolation is above READ_UNCOMMITTED (1); a failure to
					// set it is ignored. A pool error returns null and does not fall back to a
					// direct connection.
					if (isDB2() || DOGlobals.TransactionIsolation > Connection.TRANSACTION_READ_UNCOMMITTED) {
						try {
							con.setTransactionIsolation(DOGlobals.TransactionIsolation);
						} catch (Exception e) {
						}
					}
					return con;
				} catch (SQLException e) {
					log.error(e.getLocalizedMessage());
					log.error("DBCP类型数据库连接失败(From Map)，请检查配置参数");
					return null;
				}
			}else{
				// With no pool registered under this instance, control falls through to the direct
				// connection below.
				log.error("没有找到该数据库的连接池，请检查配置参数_____采用直接数据库连接：：：");
			}
		}
			
		try {
			// Loading the driver class registers it with DriverManager; any failure is printed and
			// null is returned.
			Class.forName(this.getDriverClass())
					.newInstance();
			String driverurl = this.getDriverUrl();
			return DriverManager.getConnection(driverurl, this
					.getUserName(), this.getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private Connection getJndiConnection() {

		// Type 1 gets the DataSource by jndiName from ResourceFactory and sets the global
		// isolation level; type 11 goes to getJndiPoolConnection; a null jndiName logs an error
		// and gives null.
		if (getPoolType() != null
				&& getPoolType().intValue() == POOL_TYPE_JNDI
				&& getJndiName() != null) {
			DataSource ds = (DataSource) ResourceFactory
					.getResource(getJndiName());
			Connection con = null;
			try {
				log
						.info("JNDI数据库连接。。。。。。。。。。。。。。。。");
				con = ds.getConnection();
				con.setTransactionIsolation(DOGlobals.TransactionIsolation);
				return con;
			} catch (SQLException e) {
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				log.error(e.getMessage());
				log.error("JNDI数据库连接失败");
			}

			return null;

		}

		if (getPoolType() != null
				&& getPoolType().intValue() == POOL_TYPE_JNDI_DEPENDENCY
				&& getJndiName() != null) {
			return getJndiPoolConnection();
		}

		log.error("数据库连接失败，可能原因：JNDI名称未指定");
		return null;

	}

	private Connection getJndiPoolConnection() {
		// Reuses the cached lookup, and if that lookup cannot give a connection, the entry is
		// dropped and a new lookup follows.
		if (pools.get(this) != null) {
			DataSource ds = (DataSource) pools.get(this);
			try {
				return ds.getConnection();
			} catch (SQLException e) {
				// 如果连接无法拿到，则删除当前的pool，重新初始化连接参数
				pools.remove(this);
				e.printStackTrace();
				log.error("JNDI类型数据库连接失败(From Map)，请检查配置参数");
			}
		}

		Hashtable ht = new Hashtable();

		// In this mode driverClass holds the initial context factory class and driverUrl the
		// provider URL.
		ht.put(Context.INITIAL_CONTEXT_FACTORY, this.getDriverClass());
		ht.put(Context.PROVIDER_URL, this.getDriverUrl());

		Context ctx = null;
		DataSource ds;
		Connection conn = null;
		try {
			ctx = new InitialContext(ht);
			ds = (DataSource) ctx.lookup(this.getJndiName()); // 通过JNDI的名字来获得一个数据源。
			// The DataSource is cached before a connection is taken, so a lookup that worked is
			// kept even if getConnection then fails; any failure leaves conn null.
			pools.put(this, ds);
			conn = ds.getConnection();
			conn.setTransactionIsolation(DOGlobals.TransactionIsolation);
			System.out.println("JNDI连接池连接成功");
		} catch (Exception ex) {

			ex.printStackTrace();
			System.out.println("JNDI连接池连接失败");

		} finally {
			try {
				ctx.close();
			} catch (Exception e) {
				// Nothing need to do;
			}
		}
		return conn;
	}

	/**
	 * Wraps this data source in a new Transaction object on each call.
	 */
	public Transaction getTransaction() {
		return new Transaction(this);
	}

	/**
	 * Returns the DAOUtil that DAOUtil.currentDataSource gives for this data source.
	 */
	public DAOUtil getDOMap() {
		return DAOUtil.currentDataSource(this);
	}

	
	

	/**
	 * 数据源的唯一名称，即表ID
	 */
	private String l10n;

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public DOApplication getApplication() {
		return application;
	}

	public void setApplication(DOApplication application) {
		this.application = application;
	}

	

	public boolean isNativeSql() {
		// True for PostgreSQL, MySQL, Oracle or DB2; the checks stop at the first match, and each
		// may record a dialect in the dialects map as a side effect.
		if (!isPostgreSQL() && !isMySql() && !isOracle() && !isDB2()) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 获取H2、HSqlDB内置数据库路径
	 * @return
	 */
	public static String getConfigDBPath(){
		// Derives the embedded database directory from where /globals.xml lies: the part of its
		// URL path before the first "classes", with %20 turned back into spaces, plus "db/". For
		// example, /opt/app/WEB-INF/classes/globals.xml gives /opt/app/WEB-INF/db/.
		URL url = (DODataSource.class.getResource("/globals.xml"));
		String path = url.getPath();
		
		int cidx = path.toLowerCase().indexOf("classes");
		
		String afterLeftPath = path.substring(0,cidx);
		afterLeftPath = afterLeftPath.replace("%20", " ");
		return afterLeftPath + "db/"; 
	}
	
	/**
	 * 为数据源创建DBCP连接池并放入pools
	 * 
	 * @param ds
	 * @return
	 */
	public static BasicDataSource poolASource(DODataSource ds) {
		
		//配置文件参数的具体路径（包含路径和表的位置）
		if(ds.getOtherparas()!=null && ds.getOtherparas().endsWith(".xml")){
			// When otherparas names an .xml resource, settings are read from that file (cached
			// under this uid), and the pool is stored under the parsed object in place of the
			// argument.
			ds = parseConfigHelper(ds.getOtherparas(), ds.getObjUid());
		}
		
		BasicDataSource dbcp = new BasicDataSource();
		dbcp.setDriverClassName(ds.getDriverClass());
		dbcp.setUrl(ds.getDriverUrl());
		dbcp.setUsername(ds.getUserName());
		dbcp.setPassword(ds.getPassword());
		// Two initial and at most two idle connections, a 30000 ms wait limit, and connections
		// held for 60 seconds without return are reclaimed; maxActive is poolsize, or 100 when
		// that is null.
		dbcp.setMaxIdle(2);
		dbcp.setMaxWait(30000);
		dbcp.setInitialSize(2);
		
		//for mysql
		if(ds.getDriverClass().indexOf("mysql")!=-1){
			// MySQL drivers check each borrowed connection with "select 1".
			dbcp.setTestOnBorrow(true);
			dbcp.setValidationQuery("select 1");
		}
		
		//回收超过60秒未归还的连接
		dbcp.setRemoveAbandoned(true);
		dbcp.setRemoveAbandonedTimeout(60);
		if(ds.getPoolsize()!=null){
			dbcp.setMaxActive(ds.getPoolsize());
		}else{
			dbcp.setMaxActive(100);
		}
		
		pools.put(ds, dbcp);
	
		return dbcp;
	}
	
	/**
	 * 根据Multi_User的提供的租户数据库连接，找到对应的数据源，并且切换至该数据源
	 * 
	 * @param model 租户，即mult_user记录
	 * @return 发生失败时，异常信息
	 */
	public static String changeTenantDataSource(BOInstance model){
		// The tenant record gives two uids, one for its data source and one for the model data
		// source; both are looked up in dataSourceCache first.
		String dataUid = model.getValue("multi_datasource_uid");
		String modelUid = model.getValue("model_datasource_uid");
		
		DODataSource tenantDS = (DODataSource)dataSourceCache.get(dataUid);
		DODataSource modelDS = (DODataSource)dataSourceCache.get(modelUid);
		
		// The service is queried when either id is missing from the cache, and only missing data
		// sources are filled. If either data source is still missing, the localized message is
		// returned. On success, null is returned.
		if(tenantDS==null || modelDS==null){
			DOService tdser = DOService.getService("multi_datasource_browse");
			BOInstance dINS = tdser.getInstance(dataUid);
			if(dINS!=null && tenantDS==null){
				tenantDS = (DODataSource)dINS.toObject(DODataSource.class);
				dataSourceCache.put(dataUid, tenantDS);
			}
			BOInstance mINS = tdser.getInstance(modelUid);
			if(mINS!=null && modelDS==null){
				modelDS = (DODataSource)mINS.toObject(DODataSource.class);
				dataSourceCache.put(modelUid, modelDS);
			}
		}
			
		if(tenantDS == null || modelDS==null){
			return I18n.instance().get("该账号没有被激活或者没有正确初始化，请与管理员联系！"); 
		}
		
		// On success the model source builds the TenancyValues, the tenant source is set as its
		// data source, and the result goes to the current session context, where parseGlobals
		// looks for tenancy values.
		TenancyValues stv = new TenancyValues(modelDS,model);
		stv.setDataDDS(tenantDS);
		
		DOGlobals.getInstance().getSessoinContext().setTenancyValues(stv);
		return null;
	}

	public static void main(String[] args) throws SQLException {
		// Prints the part of the /globals.xml path before "classes", the same step getConfigDBPath
		// takes, without the %20 replacement or the "db/" suffix.
		URL url = (DODataSource.class.getResource("/globals.xml"));
		String path = url.getPath();
		
		int cidx = path.toLowerCase().indexOf("classes");
		
		String afterLeftPath = path.substring(0,cidx);
		
		System.out.println(afterLeftPath);
	}

}
