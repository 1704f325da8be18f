/*
 * Search contract bound to a DOService: list rows, optionally paged, fetch one BOInstance by key,
 * fetch a single value, or switch the service.
 */
package com.welnotec.plat.bo.search;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;

import java.io.Serializable;
import java.util.List;

public interface DOISearch extends Serializable {

	List search(String s);

	List search(String s, int startPage, int rows);

	BOInstance getBOInstance(String s, String s1);

	String getOneValue(String s);

	public void setService(DOService service);

}
