/*
 * JUnit 3 tests that each parse one sample statement with the shared CCJSqlParserManager. They
 * compare the names TablesNamesFinder returns with expected values by position. Each test asserts
 * only when the parser returns the expected statement type; otherwise it passes without checking
 * anything. The update test also rewrites the statement text, prefixing every word that matches a
 * collected name.
 */
package com.welnotec.plat.sql;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.update.Update;

/**
 * 查出SQL里面所有的Table
 */
public class TablesNamesFinderTest extends TestCase { 

    /**
     * JUnit 3 builds a new test object for each test method, so each test gets its own parser.
     */
    CCJSqlParserManager parser = new CCJSqlParserManager();

    public TablesNamesFinderTest(String name) {
        super(name);
    }

    public static void main(String[] args) {
        // Runs the tests in the Swing test runner window.
        TestRunner.run(TablesNamesFinderTest.class);
    }

    public void testGetTableList() throws Exception {
    	
    	System.out.println("Begin::" + System.currentTimeMillis());
        // Both union branches read do_ui_panemodel, so the expected size of 2 counts that name
        // twice.
        Statement statement = parser.parse(new StringReader("(Select objuid,name,l10n from do_ui_panemodel where categoryUid=?)  union  (Select objuid,name,l10n from do_ui_panemodel where categoryUid is null) order by l10n"));
        if (statement instanceof Select) {

            Select selectStatement = (Select) statement;
            TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
            List tableList = tablesNamesFinder.getTableList(selectStatement);
            System.out.println("TableList:::" + tableList);
           
            assertEquals(2, tableList.size());           
        }
        System.out.println("End::" + System.currentTimeMillis());
    }
    
    public void testInsertTableList() throws Exception {

        // The expected order is the insert target first, then the table of the subselect source.
        Statement statement = parser.parse(new StringReader("INSERT INTO mytable (col1, col2, col3) (SELECT * FROM mytable2)"));
        if (statement instanceof Insert) {
            Insert insertStatement = (Insert) statement;
            TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
            List tableList = tablesNamesFinder.getTableList(insertStatement);
            System.out.println(tableList);
            assertEquals("mytable", tableList.get(0));
            assertEquals("mytable2", tableList.get(1));
        }
    }

    
    public void testUpdateTableList() throws Exception {
    	// The expectations put the update target first, then the tables met in its WHERE subquery,
    	// in order.
    	String stm = "UPDATE table1 A SET A.column = 'XXX' WHERE A.cod_table = (select ccc from (select tmp.ordernum,tmp.parentuid as puid from acme_crm_locality tmp) table2  inner join table3 on table2.col2=table3.col3    where  if(parentuid is null,a.puid is null,a.puid  = parentuid) )";
        Statement statement = parser.parse(new StringReader(stm));
        
        if (statement instanceof Update) {
            Update updateStatement = (Update) statement;
            TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
            List tableList = tablesNamesFinder.getTableList(updateStatement);
            System.out.println(tableList);
            assertEquals("table1", tableList.get(0));
            assertEquals("table2", tableList.get(1));
            assertEquals("table3", tableList.get(2));
            
            
            // Each whole word equal to a collected name is prefixed with 'acme_', so 'table2'
            // becomes 'acme_table2'. The comparison is case-sensitive against the lowercased
            // names.
            final String wordRegex = "\\b(\\w+)\\b";
            Pattern p = Pattern.compile(wordRegex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(stm);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
              	 System.out.println("m.group(1)::::" + m.group(1));
              	 if(tableList!=null){
		              	for(Iterator iter= tableList.iterator() ; iter.hasNext();){
		              		String tb = (String)iter.next();
		              		if(m.group(1).equals(tb)){
		              			 m.appendReplacement(sb, "acme_" + m.group(1));
		              		}
		              	}
              	 }
             
            }
            // Adds the text after the last replaced word, so sb holds the whole rewritten
            // statement.
            m.appendTail(sb);
            System.out.println("After trans:::" + sb);
            
            
        }
    }
    
    public void testDeleteTableList() throws Exception {

        // The expectations list the target first, then the FROM and JOIN tables of the subquery in
        // the WHERE clause.
        Statement statement = parser.parse(new StringReader("delete table1 A WHERE A.cod_table = (select ccc from table2 inner join table3 on table2.col2 = table3.col3 where objuid = '1' )"));

        if (statement instanceof Delete) {
        	
            Delete  dStatement = (Delete) statement;
            TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
            List tableList = tablesNamesFinder.getTableList(dStatement);
            System.out.println(tableList);
            assertEquals("table1", tableList.get(0));
            assertEquals("table2", tableList.get(1));
            assertEquals("table3", tableList.get(2));
        }
    }
}
