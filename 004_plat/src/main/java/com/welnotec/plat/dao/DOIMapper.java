/*
 * Custom row mapper that, when set, replaces DAOSearch's reflective field mapping.
 */
package com.welnotec.plat.dao;

import java.sql.ResultSet;

public interface DOIMapper<T> {
	
	public T wrapper(Class<T> domain,ResultSet rs);
}
