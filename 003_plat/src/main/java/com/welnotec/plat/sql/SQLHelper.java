/*
 * Diagnostic routine that opens the default data source connection and runs a fixed query on
 * DO_BO. It prints the first column of the first row and the table name that the result metadata
 * reports for it. The connection is closed in finally if it is still open, and SQL errors are
 * printed rather than thrown.
 */
package com.welnotec.plat.sql;

import com.welnotec.plat.bo.DODataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * SQL Helper
 */
public class SQLHelper {

  public static void sqlHelper() {
    Connection con = null;
    
    try {
      con = DODataSource.getDefaultCon();
      PreparedStatement ps = con
          .prepareStatement("select * from DO_BO where type = '1' ");
      ResultSet ds = ps.executeQuery();
      ResultSetMetaData rsmd= ds.getMetaData();
      
      if(ds.next()){
        System.out.println(ds.getString(1));
        System.out.println(rsmd.getTableName(1));
      }
      ds.close();
      ps.close();

      
    } catch (SQLException e) {
      e.printStackTrace();
    }finally{
      try {
        if(con != null && !con.isClosed()){
          con.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
      
    }
    
    
  }
  
  public static void main (String[] args){
    sqlHelper();
  }
  

}
