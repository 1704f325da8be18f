/*
 * Runs SQL against the connection of the service's DOBO database and turns each row into a
 * BOInstance through pullDataToMap, which attaches the DOBO and drops rows that fail the service's
 * access filter. After a query, refreshDataBus may publish the results to SessionContext. For
 * filter services, paged search reads and stores per-page cursors in splitPageContext, so each
 * page resumes where the previous one stopped reading.
 */
package com.welnotec.plat.bo.search;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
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

public class SearchImp  extends SearchSupport implements DOISearch {

	private static final long serialVersionUID = -1340442332432499139L;

	private static Log log = LogFactory.getLog(SearchImp.class);

	/**
	 * Supplies the default SQL, statement parameters, the DOBO and the filter and data-bus
	 * settings; setService can replace it after construction.
	 */
	DOService service;

	public SearchImp(DOService service) {
		this.service = service;
	}

	public List search(String str) {

		Connection conn = null;
		PreparedStatement stmt = null;
		
		List rtns = new ArrayList();

		if (str == null) {
			str = getDefaultSQL();
		}
		
		try {

			conn = getDoBO().getDataBase().getContextConnection();

			log.info("SQL StateMent:::" + str);
			
			// 201: callable service type
			if( this.service!=null&&this.service.getType()!=null&&this.service.getType().intValue()==201){
				stmt = conn.prepareCall(
						str, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
			}else{
				stmt = conn.prepareStatement(str,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
			}
			
			
			// With no service, the SQL runs with no parameters bound.
			if(this.service!=null)
				this.service.putParas(stmt);

			ResultSet cursor = stmt.executeQuery();

			// Rows rejected by pullDataToMap come back as null and are skipped, so the list can be
			// shorter than the row count.
			while (cursor.next()) {
				BOInstance data = pullDataToMap(cursor, null);
				if (data != null)
					rtns.add(data);
			}

			
		} catch (SQLException e) {
			// The SQLException is logged and rethrown unchecked; the finally block still closes
			// the statement first.
			log.info("Error, Connection  MayBe Is Null::"+ this.getDoBO().getDataBase());	        
			log.error(e.fillInStackTrace());
			throw new RuntimeException(e);
		}finally{
			// Catches any Exception raised while closing.
			try {
				if (stmt != null)
					stmt.close();
				getDoBO().getDataBase().ifCloseConnection(conn);
			} catch (Exception e) {
				log.info("Error, Connection  MayBe Is Null::"+ this.getDoBO().getDataBase());	        
				log.info(e.fillInStackTrace());
			}
		}
		
		// Reached only when the query succeeded.
		refreshDataBus(rtns);
		return rtns;
	}
	
	
	public List search(String str,int startPage,int rows) {

		Connection conn = null;
		PreparedStatement stmt = null;

		List<BOInstance> rs = new ArrayList<BOInstance>();

		if (str == null) {
			str = getDefaultSQL();
		}
		

		// Number of rows to skip. For a non-filter service, page 3 with 10 rows gives (3-1)*10 =
		// 20.
		int doCursor = getDOCursor(startPage,rows);

		try {
			
			conn = getDoBO().getDataBase().getContextConnection();

			str = getNativeSQL(str, doCursor,rows);

			log.info("Native Sql::" + str);
			
			stmt = conn.prepareStatement(str, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			
			if(this.service!=null)
				this.service.putParas(stmt);
			ResultSet cursor = stmt.executeQuery();
			
			if(isNativeSql()==false){
				if((startPage>1)&&(doCursor>0)){
					// Used only when getNativeSQL did not page the query itself. absolute(20)
					// positions the cursor on row 20, so the next call to next() reads row 21;
					// page 1 needs no positioning.
					cursor.absolute(doCursor);
				}
			}

			while (cursor.next()) {
				
				
				BOInstance data = pullDataToMap(cursor, null);
				
				if (data != null)
					rs.add(data);
				// Counts every row read, including filtered ones, so it ends just past the last
				// row consumed; that is the cursor stored for the next page.
				doCursor++;
				
				// Stops once a full page of accepted rows is collected.
				if(rs.size()>=rows){
					break;
				}
			}

			if((service!=null)&&(service.isFilterService())){
				int resultSize = SessionContext.getInstance().splitPageContext.getResultSize(service);
				// A negative size skips this. Otherwise, reaching the result size marks the
				// current page as the last page.
				if((resultSize>=0)&&(doCursor>=resultSize)){
					SessionContext.getInstance().splitPageContext.setMAXPage(service, startPage);							
				}
			}
			cursor.close();

			
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{
			try {
				if (stmt != null)
					stmt.close();
				getDoBO().getDataBase().ifCloseConnection(conn);
			} catch (SQLException e) {				
				e.printStackTrace();
			}
		}
		
		if((service!=null)&&(service.isFilterService())){
			log.info("Put  DOCursor::"+doCursor);
			// Stores the cursor under startPage+1 so that getDOCursor for the next page resumes
			// from it.
			putCursor2Context(startPage+1, doCursor);			
		}
		
		refreshDataBus(rs);
		return rs;
	}
	
	
	

	/**
	 * Mode 2 puts the whole list into the thread context; modes 1 and 3 store only the first
	 * instance under the DOBO. Any other value, a null service or an empty list does nothing.
	 */
	private void refreshDataBus(List rs) {
		if(this.service==null||rs.isEmpty())
			return;
		if((service.getIsRefrDataBus()!=null)&&((service.getIsRefrDataBus()==2)||(service.getIsRefrDataBus()==3)||(service.getIsRefrDataBus()==1))){
			
			if(service.getIsRefrDataBus()==2){
				SessionContext.getInstance().getThreadContext().setInstances(rs);
				
			}else{
				BOInstance instance = (BOInstance)rs.get(0);
				SessionContext.getInstance().put(getDoBO(), instance);
			}
		}
		
	}

	public BOInstance getBOInstance(String str, String uid) {
		
		BOInstance bo = null;
		Connection conn = null;
		PreparedStatement stmt = null;


		log.info("Cache UID:::" + this.getDoBO().getObjUid());
		
		try {
			
			conn = getDoBO().getDataBase().getContextConnection();

			// The SQL must have exactly one placeholder, bound below to the uid.
			stmt = conn.prepareStatement(str);

			DOBO doBO = getDoBO();

			// numeric key types are bound as long
			if (doBO.getKeyType() != null &&
					(doBO.getKeyType().intValue() == 2 ||
					doBO.getKeyType().intValue() == 3 ||
					doBO.getKeyType().intValue() == 9)) {
				// Parsing as a decimal accepts "12.0" and truncates "12.9" to 12. A non-numeric
				// uid throws NumberFormatException, which is not caught here.
				stmt.setLong(1, new BigDecimal(uid.trim()).longValue());
			} else {
				stmt.setString(1, uid);
			}

			ResultSet cursor = stmt.executeQuery();

			// If several rows match, the last accepted one is kept; if none match, bo stays null.
			while (cursor.next()) {
				bo = pullDataToMap(cursor, uid);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			try {
				if (stmt != null)
					stmt.close();
				getDoBO().getDataBase().ifCloseConnection(conn);
			} catch (SQLException e) {				
				e.printStackTrace();
			}
		}
		
		List<BOInstance> list = new ArrayList(1);
		// The list holds bo even when it is null, so refreshDataBus is not skipped for a missing
		// row.
		list.add(bo);
		refreshDataBus(list);
		return bo;
	}

	public static void main(String args[]) {

	}

	/**
	 * Converts the current row, attaches the DOBO and, for filter services, checks access. A
	 * non-blank filter class is checked through AccessUtil with mode 2; otherwise the instance's
	 * own isAccess is used with the multi flag. A denied row gives null, and a non-null uid
	 * overwrites the instance's uid.
	 */
	protected BOInstance pullDataToMap(ResultSet rs, String uid) throws SQLException {

		BOInstance data = transRSToBOInstance(rs, getDoBO().getDataBase());

		if(getDoBO()!=null){
			data.setBo(getDoBO());
		}		
		
		if((this.service!=null)&&(this.service.isFilterService())){
			if((service.getFilterClass()!=null)&&(!service.getFilterClass().trim().equals(""))){
				if(!AccessUtil.isAccess(this.service.getFilterClass(), data, 2))
					return null;
			}else{
				if(!data.isAccess(this.service.isFilterServiceMult()))
					return null;
			}			
		}
		
		if(uid!=null){
			data.setUid(uid);
		}
		
		return data;
	}


	protected String getDefaultSQL(){
		if(this.service==null){
			return null;
		}
		return this.service.getTempSql();
	}
	
	protected int getDOCursor(int startPage,int rows){
		
		int docursor = (startPage-1)*rows;
		
		if((this.service!=null)&&(this.service.isFilterService())){
			// Filtered pages do not line up with fixed offsets, so the cursor stored when the
			// previous page was read is used instead of (startPage-1)*rows.
			docursor = SessionContext.getInstance().splitPageContext.getPageNoCursor(this.service, startPage);
			
			// 将最大页重置为-1。
			SessionContext.getInstance().splitPageContext.setMAXPage(service, -1);
		}
		return docursor;
	}
	
	protected void putCursor2Context(int page,int cursor){
		
		if((service!=null)&&(this.service.isFilterService())){
			SessionContext.getInstance().splitPageContext.setPageNoCursor(service, page, cursor);
		}
	}

	/**
	 * Swallows the SQLException, whereas the search methods call service.putParas directly and let
	 * it reach their catch blocks.
	 */
	protected void putParas(PreparedStatement stmt) {
		try {
			this.service.putParas(stmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	protected DOBO getDoBO(){
		if(this.service==null){
			return null;
		}
		return this.service.getBo();
	}
	
	public void setService(DOService service) {
		try {
			this.service = service;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Falls back to DODataSource.parseGlobals when there is no service or the service has no DOBO.
	 */
	protected DODataSource getDataSource(){
		if(this.service==null){
			return DODataSource.parseGlobals();
		}
		if(((DOService)this.service).getBo()==null){
			return DODataSource.parseGlobals();
		}
		return ((DOService)this.service).getBo().getDataBase();
	}
	
}
