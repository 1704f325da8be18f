/*
 * Keeps parent-to-children relations in a static in-process map that stores only the child uids
 * for each relation key, while the child objects themselves go into the shared data cache from
 * CacheFactory. cacheList writes both halves, get rebuilds the object list by looking each uid up
 * again, and notifyChange drops a relation when a child is inserted or deleted, so the next get
 * misses. getData and fromSerialObject expose and replace the whole map as one object.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheRelationMap implements  CacheRelation {
	
	private static Log log = LogFactory.getLog(CacheRelationMap.class);
	
	/**
	 * Shared by every instance because it is static, and the LinkedHashMap keeps keys in insertion
	 * order. Values are either uid lists or the caller's own empty list.
	 */
	private static Map relations = new LinkedHashMap();

	/**
	 * Records the relation under key. A null list leaves any earlier entry untouched, and null
	 * elements are skipped. An object already in the data cache is not replaced, so the cached
	 * copy wins over the one passed in.
	 */
	@Override
	public void cacheList(String key,List list){
		
		if (list == null) {
			return ;
		}
					
		// An empty list is stored as it is, so a later get returns it and the empty relation
		// counts as a hit rather than a miss.
		if (list.size() == 0) {
			relations.put(key,list);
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
		relations.put(key, listkeys);
	}
	
	
	/**
	 * Returns null when the key was never cached or was dropped, and the stored empty list itself
	 * when there are no children. Otherwise it returns a new list with the objects in the order
	 * their uids were cached. Each stored entry must be a String uid, or the cast fails.
	 */
	@Override
	public List get(String key){
		if (relations.get(key) == null) return null;
		
		List list = (List)relations.get(key);
		if (list.size() == 0) return list;
		
		List allres = new ArrayList(list.size()); 
		
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			String id = (String) iterator.next();
			BaseObject tmpBO = (BaseObject) CacheFactory.getCacheData().get(id);
			// A uid whose object has left the data cache makes the whole relation a miss, so the
			// caller reloads it.
			if (tmpBO == null) {
				
				return null;
			}else{
				allres.add(tmpBO);
			}
		}
		
		return allres;
		
	}
	
	/**
	 * Example: deleting an enhanced DOBOProperty whose DOBO has uid B1 removes key B1_property. A
	 * form model is keyed by its grid model uid, and form targets and links by their form model
	 * uid. Other event types, plain instances, unmatched types and parents with no uid change
	 * nothing. obj must be non-null for insert and delete events, since getClass is called on it.
	 */
	@Override
	public void notifyChange(Object obj,int eventName){
	  // Only insert and delete events drop a relation, and only for CGLIB-enhanced instances. The first
	  // matching branch wins, so one call removes at most one key: the parent uid plus a type
	  // suffix.
	  if (eventName == DOService.TYPE_INSERT || eventName == DOService.TYPE_DELETE
	    		) {
			if (obj.getClass().getCanonicalName().contains("$$EnhancerByCGLIB")) {
				log.info("Remove relation datas==================================3");
				if ((obj instanceof DOBOProperty)) {
					DOBO tmpbo = ((DOBOProperty) obj).getDoBO();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_property");
					}
				}else if ((obj instanceof DOParameter)) {
					DOBO tmpbo = ((DOParameter) obj).getParaBO();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_parameter");
					}
				}else if ((obj instanceof DOService)) {
					DOBO tmpbo = ((DOService) obj).getBo();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_service");
					}
				}
				else if ((obj instanceof DOServiceRedirect)) {
					DOService tmpbo = ((DOServiceRedirect) obj).getService();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_redirect");
					}
				} 
				else if ((obj instanceof DOParameterService)) {
					DOService tmpbo = ((DOParameterService) obj).getDos();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_paraservice");
					}
				} 
				else if ((obj instanceof DORule)) {
					DOService tmpbo = ((DORule) obj).getService();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_rule");
					}
				} 
				else if ((obj instanceof DOPaneModel)) {
					DOPaneModel tmpbo = ((DOPaneModel) obj).getParent();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_panel");
					}
				} 
				else if ((obj instanceof DOTreeModel)) {
					DOTreeModel tmpbo = ((DOTreeModel) obj).getParent();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_tree");
					}
				} 
				else if ((obj instanceof DOMenuModel)) {
					DOMenuModel tmpbo = ((DOMenuModel) obj).getParentMenu();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_menu");
					}
				} 
				else if ((obj instanceof DOFormModel)) {
					DOGridModel tmpbo = ((DOFormModel) obj).getGridModel();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_form");
					}
				} 
				else if ((obj instanceof DOFormTarget)) {
					DOFormModel tmpbo = ((DOFormTarget) obj).getFormModel();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_formtarget");
					}
				} 
				else if ((obj instanceof DOFormLinks)) {
					DOFormModel tmpbo = ((DOFormLinks) obj).getForm();
					if (tmpbo != null && tmpbo.getObjUid() != null) {
						relations.remove(tmpbo.getObjUid() + "_formlink");
					}
				} 
			}
		}
	}
	
	
	/**
	 * Swaps in the given map as the shared relation store for all instances, and later writes go
	 * into that map itself.
	 */
	@Override
	public void fromSerialObject(Map relations) {
		CacheRelationMap.relations  = relations;
	}


	/**
	 * Returns the live static map, so changes a caller makes show up in the cache.
	 */
	@Override
	public Map getData() {
		return relations;
	}
	
	/**
	 * Prints an empty list, shown as [], and touches no cache state.
	 */
	public static void main(String[] args) {
			
			List str  = new ArrayList(0);
			System.out.println(str);
			
	}


	
}
