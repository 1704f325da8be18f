/*
 * Contract for saving records from a map, a parameter list or an object; the map form returns the
 * stored BOInstance.
 */
package com.welnotec.plat.dao;

import com.welnotec.plat.ExedoException;
import com.welnotec.plat.bo.BOInstance;

import java.util.List;
import java.util.Map;

public interface DOIStore {

	public BOInstance store(Map aMap) throws ExedoException;

	public <T> T store(List paras) throws ExedoException;

	public <T> T store(T t) throws ExedoException;

	public void setService(DOIService service);

}
