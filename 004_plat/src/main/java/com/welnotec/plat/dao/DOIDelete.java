/*
 * Contract for removing records given as a map, a parameter list or an object, with an attached
 * service.
 */
package com.welnotec.plat.dao;

import com.welnotec.plat.ExedoException;

import java.util.List;
import java.util.Map;

public interface DOIDelete {

	public void store(Map aMap) throws ExedoException;

	public <T> void store(List paras) throws ExedoException;

	public <T> void store(T t) throws ExedoException;

	public void setService(DOIService service);

}
