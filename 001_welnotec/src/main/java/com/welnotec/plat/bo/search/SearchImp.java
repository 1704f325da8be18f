/*
 * Runs a service's SQL on its BO's connection and turns rows into BOInstances, as a full list, a
 * single page or one record by key. Every row passes through pullDataToMap, which drops rows a
 * filter service rejects, and each path ends in refreshDataBus, which may publish results to the
 * thread context or session. Full searches can be served from and stored in BusiCache under the BO
 * uid and service hash key; paged filter searches instead keep per-page row cursors in the
 * split-page context.
 */
package com.welnotec.plat.bo.search;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.cache.busi.BusiCache;
import com.welnotec.plat.dao.SearchSupport;
import com.welnotec.plat.util.AccessUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SearchImp extends SearchSupport implements DOISearch {

	private static final long serialVersionUID = -1340442332432499139L;

	private static Log log = LogFactory.getLog(SearchImp.class);

	DOService service;

	public SearchImp(DOService service) {
		this.service = service;

	}


	/**
	 * A null sql falls back to the service's temp SQL; the not-auth sentinel returns an empty list
	 * without touching the database.
	 */
	public List search(String sql) {
		if (null == sql)
			sql = getDefaultSQL();
		List lstResult = new ArrayList();		
		if ("THE SQL IS NOT AUTH!".equals(sql))
			return lstResult;
		
		// Stays -1 without a service; it is read once so the cache lookup and the later put use
		// the same key.
		int hashKey = -1;
		// 检查缓存
		if (null != service) {
			hashKey = service.getCacheHashKey();
		}
		if (null != service && service.isCache()) {
			List result = BusiCache.get(getDoBO().getObjUid(), hashKey);
			if (null != result) {
				refreshDataBus(result);// 刷新到databus中
				return result;// 有缓存马上返回啊, 否则就重来一次吧。
			}
		}

		// 开始查询
		Connection con = null;
		boolean failed = false;
		PreparedStatement pstmt = null;
		try {
			con = getDoBO().getDataBase().getContextConnection();
			log.info("SQL StateMent:::" + sql);
			// Procedure services are prepared with prepareCall; any other case, including a null
			// service or type, gets a scrollable read-only statement.
			if(null==service||null==service.getType()||service.getType().intValue()!=DOService.TYPE_SELECT_PROCEDURE)
			pstmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			else{
				pstmt = con.prepareCall(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				
			}
			if(null!=service)
			service.putParas(pstmt);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				BOInstance doMap = null;
				if ((doMap = pullDataToMap(rs, null)) != null) {
					lstResult.add(doMap);
				}
			}
		} catch (SQLException ex) {
			// On failure the rows read so far are still returned and published, but the list is
			// not cached below.
			failed = true;
			log.info("Error, Connection  MayBe Is Null::" + getDoBO().getDataBase());
			log.info(ex.fillInStackTrace());
		} finally {
			try {
				if (null != pstmt)
					pstmt.close();
				getDoBO().getDataBase().ifCloseConnection(con);
			} catch (Exception e) {
				log.info("Error, Connection  MayBe Is Null::" + getDoBO().getDataBase());
				log.info(e.fillInStackTrace());
			}
		}
		if (!failed && null != service && service.isCache()) {
			// 缓存数据到 DO cache，唯一标识是 doUid 和 hashKey
			BusiCache.put(getDoBO().getObjUid(), hashKey, lstResult);
		}
		refreshDataBus(lstResult);
		return lstResult;
	}

	public List search(String sql, int pageNo, int pageSize) {
		if (null == sql)
			sql = getDefaultSQL();
		List lstResult = new ArrayList();
		if ("THE SQL IS NOT AUTH!".equals(sql))
			return lstResult;
		Connection con = null;
		PreparedStatement pstmt = null;
		// The plain offset is (pageNo-1)*pageSize, e.g. page 3 of size 10 gives 20; filter
		// services replace it with the cursor stored when the previous page was read.
		int DOCursor = getDOCursor(pageNo, pageSize);
		boolean failed = false;

		try {
			con = getDoBO().getDataBase().getContextConnection();
			sql = getNativeSQL(sql, DOCursor, pageSize);
			log.info("Native Sql::" + sql);
			pstmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			if(null!=service)
			service.putParas(pstmt);
			ResultSet rs = pstmt.executeQuery();
			// When the SQL was not rewritten natively, absolute(20) places the result set on row
			// 20 so the first next() reads row 21; page 1 or cursor 0 reads from the top.
			if (!isNativeSql() && (pageNo > 1) && DOCursor > 0) {
				rs.absolute(DOCursor);
			}
			while (rs.next()) {
				
				BOInstance doMap = null;
				if ((doMap = pullDataToMap(rs, null)) != null) {
					lstResult.add(doMap);
				}
				// Counted for every row read, including rows pullDataToMap dropped, so the cursor
				// stored for the next page skips filtered rows too.
				DOCursor = DOCursor + 1;
				// 如果这一页码已经够了，就不再向下找了
				if (lstResult.size() >= pageSize) {
					break;
				}
			}
			// 缓存最大页面数
			int max = 0;
			// If the known result size is non-negative and the cursor has reached it, this page is
			// recorded as the last page.
			if (null != service && service.isFilterService()
					&& (max = SessionContext.getInstance().splitPageContext.getResultSize(service)) >= 0
					&& DOCursor >= max) {
				SessionContext.getInstance().splitPageContext.setMAXPage(service, pageNo);
			}
			rs.close();
		} catch (SQLException ex) {
			failed = true;
			ex.printStackTrace();
		} finally {
			try {
				if (null != pstmt)
					pstmt.close();
				getDoBO().getDataBase().ifCloseConnection(con);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Only a successful filter-service read stores where page pageNo+1 must start.
		if (!failed && null != service && service.isFilterService()) {
			// 存放下一页码对应的游标
			log.info("Put  DOCursor::" + DOCursor);
			putCursor2Context(pageNo + 1, DOCursor);
		}
		refreshDataBus(lstResult);
		return lstResult;
	}

	/**
	 * Does nothing without a service, for an empty list, or for other flag values.
	 * REFESH_SEARCH_LIST hands the whole list to the thread context; REFESH_ALL and REFESH_CURRENT
	 * put only the first instance into the session under the BO.
	 */
	private void refreshDataBus(List result) {
		if (null != service && !result.isEmpty()
				&& null != service.getIsRefrDataBus()
				&& (service.getIsRefrDataBus().intValue() == DOService.REFESH_SEARCH_LIST
				|| service.getIsRefrDataBus().intValue() == DOService.REFESH_ALL
				|| service.getIsRefrDataBus().intValue() == DOService.REFESH_CURRENT)) {
			if (service.getIsRefrDataBus().intValue() == DOService.REFESH_SEARCH_LIST) {// 刷新到表单
				SessionContext.getInstance().getThreadContext().setInstances(result);
			} else {// 刷新到容器
				SessionContext.getInstance().put(getDoBO(), (BOInstance) result.get(0));
			}
		}
	}
	/**
	 * 根据sql语句在数据库中按主键查找记录
	 */

	public BOInstance getBOInstance(String SQL, String doUid) {

		// 入口地 权限控制
		if ("THE SQL IS NOT AUTH!".equals(SQL))
			return null;
		BOInstance doMap = null;
		Connection con = null;
		PreparedStatement pstmt = null;

		log.info("Cache UID:::" + getDoBO().getObjUid());

		try {
			DOBO doBo = getDoBO();
			con = doBo.getDataBase().getContextConnection();

			pstmt = con.prepareStatement(SQL);

			// 数值型主键按 long 绑定
			if (doBo.getKeyType() != null
					&& (doBo.getKeyType().intValue() == DOBO.KEY_TYPE_HIGH_LOW
							|| doBo.getKeyType().intValue() == DOBO.KEY_TYPE_NATIVE || doBo
							.getKeyType().intValue() == DOBO.KEY_TYPE_ASSIGN_LONG))
				pstmt.setLong(1, new BigDecimal(doUid.trim()).longValue());
			else
				pstmt.setString(1, doUid);

			ResultSet rs = pstmt.executeQuery();
			// If several rows match, each overwrites doMap and the last one is returned; with
			// none, doMap stays null.
			while (rs.next()) {
				doMap = pullDataToMap(rs, doUid);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (null != pstmt)
					pstmt.close();
				getDoBO().getDataBase().ifCloseConnection(con);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The single result, even when null, is wrapped so refreshDataBus can publish it like a
		// search list.
		ArrayList arrayList = new ArrayList(1);
		arrayList.add(doMap);
		refreshDataBus(arrayList);
		return doMap;
	}

	public static void main(String[] args) {

	}

	/**
	 * Any conversion failure is rethrown as SQLException, which the calling search treats as a
	 * failed query.
	 */
	protected BOInstance pullDataToMap(ResultSet rs, String doUid) throws SQLException {
		BOInstance doMap = null;
		try {
			doMap = transRSToBOInstance(rs, getDoBO().getDataBase());
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
		if (null != getDoBO())
			doMap.setBo(getDoBO());
		// For filter services a configured filter class decides access; only when it is blank does
		// the instance's own isAccess check apply, and a rejected row yields null so callers skip
		// it.
		if (null != service && service.isFilterService()) {
			if (null != service.getFilterClass() && !service.getFilterClass().trim().equals("")) {
				if (!AccessUtil.isAccess(service.getFilterClass(), doMap, AccessUtil.TYPE_CLASS)) {
					return null;
				}
			} else if (!doMap.isAccess(service.isFilterServiceMult())) {// 只有过滤的才需要判断权限
				return null;
			}
		}
		if (null != doUid) {
			doMap.setUid(doUid);
		}
		return doMap;
	}

	/**
	 * 查找默认SQL语句
	 * 
	 * @return
	 */
	protected String getDefaultSQL() {
		if (null == service)
			return null;
		return service.getTempSql();
	}

	/**
	 * 获取当前页码相对应的游标
	 * 
	 * @param pageNo
	 *            : page Number 页码
	 * @param pageSize
	 *            :每页记录数
	 * @return : doCursor 游标
	 */

	protected int getDOCursor(int pageNo, int pageSize) {
		// For filter services the computed offset is replaced by the stored cursor, and the max
		// page is reset to -1 before the page is read again.
		int DOCursor = (pageNo - 1) * pageSize;
		if (null != service && service.isFilterService()) {
			DOCursor = SessionContext.getInstance().splitPageContext
					.getPageNoCursor(service, pageNo);
			// 重置最大页数
			SessionContext.getInstance().splitPageContext.setMAXPage(service, -1);
		}
		return DOCursor;
	}


	protected void putCursor2Context(int pageNo, int DOCursor) {
		if (null != service && service.isFilterService()) {
			SessionContext.getInstance().splitPageContext
					.setPageNoCursor(service, pageNo, DOCursor);
		}
	}

	protected void putParas(PreparedStatement pstmt) {
		try {
			service.putParas(pstmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	protected DOBO getDoBO() {
		if (null == service) {
			return null;
		}
		return service.getBo();
	}

	public void setService(DOService service) {
		try {
			this.service = service;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Falls back to DODataSource.parseGlobals when there is no service or the service has no BO.
	 */
	protected DODataSource getDataSource() {
		if (null == service) {
			return DODataSource.parseGlobals();
		} else if (null == service.getBo()) {
			return DODataSource.parseGlobals();
		} else {
			return service.getBo().getDataBase();
		}

	}
}
