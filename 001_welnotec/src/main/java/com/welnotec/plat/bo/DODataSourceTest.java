/*
 * Selects the datasource rows joined to the application whose name is DOGlobals' "application"
 * value, through whatever database DAOUtil.INSTANCE() is set up for, prints them and checks the
 * result.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.util.DOGlobals;

import java.util.List;

import junit.framework.TestCase;

public class DODataSourceTest extends TestCase {

    public DODataSourceTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testGetAllDataSourceOfBaseApp() {

        String sql = "select dds.* from do_datasource dds,do_application da where dds.applicationUID = da.objuid and da.name = ?";
        System.out.println("Application's Name:: "
                           + DOGlobals.getValue("application"));
        List dataSources = DAOUtil.INSTANCE().select(
            DODataSource.class,
            sql,
            new String[] { DOGlobals.getValue("application") });
        System.out.println(dataSources);

        // Only a null result fails; an empty list, such as for an unknown application name, still
        // passes.
        assertNotNull(dataSources);
    }
}
