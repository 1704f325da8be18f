/*
 * Caches lists of child objects under string keys in one static map. When every object of a list
 * is already in the data cache, only their uids are stored and get resolves them again, so readers
 * see the data cache's current objects. If any uid can no longer be resolved, get reports a miss.
 * notifyChange drops the list of the parent of a saved object, keyed by the parent uid plus a type
 * suffix. fromSerialObject and getData swap in or expose the backing map as a whole.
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
import com.welnotec.plat.dao.ObjectTableMapper;
import com.welnotec.plat.ui.DOFormLinks;
import com.welnotec.plat.ui.DOFormModel;
import com.welnotec.plat.ui.DOFormTarget;
import com.welnotec.plat.ui.DOGridModel;
import com.welnotec.plat.ui.DOMenuModel;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.ui.DOTreeModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CacheRelationMap implements CacheRelation{
	/**
	 * Static and insertion-ordered, so every instance reads and writes the same relations.
	 */
	private static Map relations = new LinkedHashMap();
	
	public void cacheList(String key, List lists) {
		// An empty list is stored as is, so get returns an empty list rather than the null that
		// means not cached.
		if(lists.size() == 0){
			relations.put(key, lists);
			return;
		}
		BaseObject bo = (BaseObject) lists.get(0);
		
		// A null first element stores nothing, leaving the key a miss.
		if (bo == null)
			return;

		// The first element is probed first. The list is converted to objuids only when every
		// element is in the data cache.
		Object tempDO = CacheFactory.getCacheData().get(bo.getObjUid());

		// objects already in the data cache are stored by objuid only
		if (tempDO != null) {
			// For [A, B] with both in the data cache the stored value becomes ["uidA", "uidB"]; if
			// B is absent the loop stops and the original object list is stored instead.
			List os = new ArrayList(lists.size());
			java.util.Iterator it = lists.iterator();
			while (it.hasNext()) {
				BaseObject bo1 = (BaseObject) it.next();
				if (CacheFactory.getCacheData().get(bo1.getObjUid()) == null) {
					relations.put(key, lists);
					return;
				}
				os.add(bo1.getObjUid());
			}
			relations.put(key, os);
			return;
		}

		// When the first object is not in the data cache, the full objects are kept and the
		// remaining elements are not checked.
		relations.put(key, lists);
	}

	public List get(String key) {

		
		// Null means the key was never cached or has been invalidated.
		if(relations.get(key)==null)
		{
			return null;
		}
		List objuidlists = (List) relations.get(key);
		

		if(objuidlists.size()==0)
		{
			return objuidlists;
		}
		
		// The first element's type decides how the list is read: a String means a uid list,
		// anything else a list of objects.
		Object o = objuidlists.get(0);
				
		if(o==null)
		{
			return objuidlists;
		}
		
		// Objuids are resolved through the data cache. A uid whose object has left the data cache
		// makes the whole relation a miss, so the caller reloads it.
		if(o instanceof String)
		{
			java.util.List os = new ArrayList(objuidlists.size());
			 java.util.Iterator it = objuidlists.iterator();
		    	
			while (it.hasNext()) {
				
		    		// Assumes every element is a uid once the first one is.
		    		BaseObject bo = (BaseObject) CacheFactory.getCacheData().get(((String)it.next()));
				
		    		// One object that has left the data cache turns the whole lookup into a miss.
		    		if (bo == null)
					return null;
				
		    		os.add(bo);
				
			}
			// A new list is built on each call, so callers can change it without touching the
			// cache.
			return os;
		}
		
		// Object lists are returned as the stored instance itself.
		return objuidlists;

	}

	public void notifyChange(Object o, int flag) {

		// only save or update invalidates relations
		if(flag != 8)
		{
			return;
		}
		
		// Objects whose class is not in ObjectTableMapper never invalidate anything.
		if(ObjectTableMapper.getMapper().get(o.getClass().getName()) == null)
		{
			return;
		}
		
		
		// Each test below is independent and removes the key built from the parent's uid plus a
		// suffix, e.g. saving a property whose BO uid is "B1" removes "B1_property". These
		// suffixes must match the keys the lists were cached under.
		DOBO bo;

		if(o instanceof DOBOProperty)
		{
			bo = ((DOBOProperty)o).getDoBO();
			
			if(bo!=null&& bo.getObjUid()!=null)
			{
				relations.remove(bo.getObjUid()+"_property");
			}
		}
		
		if(o instanceof DOParameter)
		{
			bo = ((DOParameter)o).getParaBO();
			if(bo!=null&&bo.getObjUid()!=null)
			{
				relations.remove(bo.getObjUid()+"_parameter");
			}
			
		}
		
		if(o instanceof DOService)
		{
			bo = ((DOService)o).getBo();
			if(bo!=null&&bo.getObjUid()!=null)
			{
				relations.remove(bo.getObjUid()+"_service");
			}
		}
		
		DOService s ;
		if(o instanceof DOServiceRedirect)
		{
			s = ((DOServiceRedirect)o).getService();
			if(s!=null&&s.getObjUid()!=null)
			{
				relations.remove(s.getObjUid()+"_redirect");
			}
		}
		
		if(o instanceof DOParameterService)
		{
			s = ((DOParameterService)o).getDos();
			if(s!=null&&s.getObjUid()!=null)
			{
				relations.remove(s.getObjUid()+"_paraservice");
			}
		}
		
		if(o instanceof DORule)
		{
			s = ((DORule)o).getService();
			if(s!=null&&s.getObjUid()!=null)
			{
				relations.remove(s.getObjUid()+"_rule");
			}
		}
		
		DOPaneModel panel ;
		if(o instanceof DOPaneModel)
		{
			panel = ((DOPaneModel)o).getParent();
			if(panel!=null&&panel.getObjUid()!=null)
			{
				relations.remove(panel.getObjUid()+"_panel");
			}
		}
		
		DOTreeModel tree ;
		if(o instanceof DOTreeModel)
		{
			tree = ((DOTreeModel)o).getParent();
			if(tree!=null&&tree.getObjUid()!=null)
			{
				relations.remove(tree.getObjUid()+"_tree");
			}
		}
		
		DOMenuModel menu;
		if(o instanceof DOMenuModel)
		{
			menu = ((DOMenuModel)o).getParentMenu();
			if(menu!=null&&menu.getObjUid()!=null)
			{
				relations.remove(menu.getObjUid()+"_menu");
			}
		}
		
		DOGridModel grid;
		// Form models are grouped by their grid model, so the key uses the grid uid.
		if(o instanceof DOFormModel)
		{
			grid = ((DOFormModel)o).getGridModel();
			if(grid!=null&&grid.getObjUid()!=null)
			{
				relations.remove(grid.getObjUid()+"_form");
			}
		}
		
		DOFormModel form;
		if(o instanceof DOFormTarget)
		{
			form = ((DOFormTarget)o).getFormModel();
			if(form!=null&&form.getObjUid()!=null)
			{
				relations.remove(form.getObjUid()+"_formtarget");
			}
		}
		
		DOFormModel form1;
		if(o instanceof DOFormLinks)
		{
			form1 = ((DOFormLinks)o).getForm();
			if(form1!=null&&form1.getObjUid()!=null)
			{
				relations.remove(form1.getObjUid()+"_formlink");
			}
		}
	}
	/**
	 * Prints an empty list.
	 */
	public static void main(String[] args) {
		List list = new ArrayList(0);
		
		System.out.println(list);

	}
	/**
	 * The given map becomes the backing store itself, not a copy, so later changes to it show up
	 * here.
	 */
	public void fromSerialObject(Map cachedObjects) {	
		relations = cachedObjects;
	}
	
	/**
	 * Returns the live map; changes through it alter the cache directly.
	 */
	public Map getData(){
		return relations;
	}
}
