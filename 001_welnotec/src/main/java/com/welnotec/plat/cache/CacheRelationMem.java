/*
 * Keeps the same parent-to-children relations as the in-process version, but stores each uid list
 * in memcached through the MemCachedClientUtil singleton, while the child objects still go into
 * the CacheFactory data cache. cacheList writes both, get rebuilds the objects from the uids, and
 * notifyChange deletes a relation key when a child is inserted or deleted. The client prefixes
 * every relation key with the current tenant name. Whole-map export and import do nothing here.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOBOProperty;
import com.welnotec.plat.bo.DOParameter;
import com.welnotec.plat.bo.DOParameterService;
import com.welnotec.plat.bo.DORule;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.DOServiceRedirect;
import com.welnotec.plat.ui.DOFormLinks;
import com.welnotec.plat.ui.DOFormModel;
import com.welnotec.plat.ui.DOFormTarget;
import com.welnotec.plat.ui.DOGridModel;
import com.welnotec.plat.ui.DOMenuModel;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.ui.DOTreeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheRelationMem implements CacheRelation{
	
	private static Log log = LogFactory.getLog(CacheRelationMem.class);

	/**
	 * One client shared by all instances. Getting it loads that class, which runs its static pool
	 * setup.
	 */
	private static MemCachedClientUtil cache =  MemCachedClientUtil.getInstance();


	@Override
	public void cacheList(String key,List list){
		
		if (list == null) {
			return ;
		}
		
		// Unlike the in-process map, an empty list is never written, so get cannot tell an empty
		// relation from a missing one.
		if (list.size() == 0) {
			return;
		}

		List listkeys = new ArrayList(list.size());
		for (Iterator ite = list.iterator(); ite.hasNext();) {
			BaseObject bo = (BaseObject) ite.next();
			if (bo == null) {
				continue;
			}
			listkeys.add(bo.getObjUid());
			if (CacheFactory.getCacheData().get(bo.getObjUid()) == null) {
				CacheFactory.getCacheData().put(bo.getObjUid(), bo);
			}
		}
		
		// The client's put uses memcached add, which stores only when the key is absent, so an
		// existing relation is not overwritten until notifyChange deletes it.
		cache.put(key,listkeys);
	}
		
	/**
	 * Returns null both for a missing key and for an empty stored list. Otherwise it returns a
	 * fresh list of the objects in uid order.
	 */
	@Override
	public List get(String key){
		List list = (List)cache.get(key);		
		if (list == null || list.size() == 0) return null;
		
		List allres = new ArrayList(list.size()); 
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			String id = (String) iterator.next();
			BaseObject tmpBO = (BaseObject) CacheFactory.getCacheData().get(id);
			// A uid whose object has left the data cache makes the whole relation a miss.
			if (tmpBO == null) {
				return null;
			}else{
				allres.add(tmpBO);
			}			
		}
		return allres;		
	}
	
  /**
   * Uses the same key scheme as the in-process map. For example, inserting an enhanced DORule
   * whose service has uid S1 deletes S1_rule, sent to memcached as the tenant name followed by
   * S1_rule.
   */
  @Override
  public void notifyChange(Object obj,int eventName){
	  if (eventName == DOService.TYPE_INSERT || eventName == DOService.TYPE_DELETE
	    		)  {
			if (obj.getClass().getCanonicalName().contains("$$EnhancerByCGLIB")) {
				log.info("Remove relation datas==================================3");
				
				if ((obj instanceof DOBOProperty)) {
					DOBO tmpbo = ((DOBOProperty) obj).getDoBO();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_property");
					}
				}else if ((obj instanceof DOParameter)) {
					DOBO tmpbo = ((DOParameter) obj).getParaBO();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_parameter");
					}
				}else if ((obj instanceof DOService)) {
					DOBO tmpbo = ((DOService) obj).getBo();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_service");
					}
				}
				else if ((obj instanceof DOServiceRedirect)) {
					DOService tmpbo = ((DOServiceRedirect) obj).getService();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_redirect");
					}
				} 
				else if ((obj instanceof DOParameterService)) {
					DOService tmpbo = ((DOParameterService) obj).getDos();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_paraservice");
					}
				} 
				else if ((obj instanceof DORule)) {
					DOService tmpbo = ((DORule) obj).getService();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_rule");
					}
				} 
				else if ((obj instanceof DOPaneModel)) {
					DOPaneModel tmpbo = ((DOPaneModel) obj).getParent();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_panel");
					}
				} 
				else if ((obj instanceof DOTreeModel)) {
					DOTreeModel tmpbo = ((DOTreeModel) obj).getParent();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_tree");
					}
				} 
				else if ((obj instanceof DOMenuModel)) {
					DOMenuModel tmpbo = ((DOMenuModel) obj).getParentMenu();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_menu");
					}
				} 
				else if ((obj instanceof DOFormModel)) {
					DOGridModel tmpbo = ((DOFormModel) obj).getGridModel();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_form");
					}
				} 
				else if ((obj instanceof DOFormTarget)) {
					DOFormModel tmpbo = ((DOFormTarget) obj).getFormModel();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_formtarget");
					}
				} 
				else if ((obj instanceof DOFormLinks)) {
					DOFormModel tmpbo = ((DOFormLinks) obj).getForm();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						cache.remove(tmpbo.getObjUid() + "_formlink");
					}
				} 
			}
		}
	}

	/**
	 * Does nothing, because memcached entries are not loaded from a serialized map.
	 */
	@Override
	public void fromSerialObject(Map relations) {
		
	}

	/**
	 * Always null, because there is no local map to return.
	 */
	@Override
	public Map getData() {
		return null;
	}
	
	
	/**
	 * Prints [] and leaves the cache alone.
	 */
	public static void main(String[] args) {
		
		List str  = new ArrayList(0);
		System.out.println(str);
		
	}



}
