package com.welnotec.plat.action;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the actions. actionForm reads the instance handed to setInstance, or, when none was
 * handed, the form of the current request. The result list goes to the thread context, where
 * DOService.invokeSelect and ServiceController (callType aa) read it.
 */
public abstract class DOAbstractAction implements DOAction, Serializable {

	private static final long serialVersionUID = 1L;

	protected DOService service = new RequestService();

	protected BOInstance instance;

	protected BOInstance actionForm = new ActionForm();

	public void setService(DOService service) {
		this.service = service;
	}

	public void setInstance(BOInstance instance) {
		this.instance = instance;
	}

	public void setInstances(List instances) {
		SessionContext.getInstance().getThreadContext().setInstances(instances);
	}

	/**
	 * The service of an action run without one (ServiceController as/aa/ao): its parameter map is
	 * the thread's, or, when that is empty, the request's contextValue (the uid of the chosen row).
	 */
	private static class RequestService extends DOService {

		private static final long serialVersionUID = 1L;

		public Map getPareMap() {
			Map paras = super.getPareMap();
			if (paras != null && !paras.isEmpty()) {
				return paras;
			}
			paras = new HashMap();
			BOInstance form = SessionContext.getInstance() == null ? null
					: SessionContext.getInstance().getFormInstance();
			if (form != null && form.getValue("contextValue") != null) {
				paras.put("contextValue", form.getValue("contextValue"));
			}
			return paras;
		}
	}

	private class ActionForm extends BOInstance {

		private static final long serialVersionUID = 1L;

		public String getValue(String colName) {
			BOInstance form = instance;
			if (form == null && SessionContext.getInstance() != null) {
				form = SessionContext.getInstance().getFormInstance();
			}
			return form == null ? null : form.getValue(colName);
		}
	}
}
