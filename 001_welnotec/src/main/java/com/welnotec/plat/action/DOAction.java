package com.welnotec.plat.action;

import com.welnotec.plat.ExedoException;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;

/**
 * An action named by a do_actionconfig coreClass or by userDefineClass; ActionFactory hands it
 * the running service and instance, then calls excute.
 */
public interface DOAction {

	public void setService(DOService service);

	public void setInstance(BOInstance instance);

	public String excute() throws ExedoException;
}
