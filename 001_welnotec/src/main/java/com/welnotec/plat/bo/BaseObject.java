/*
 * Base of the platform's persistent objects: each carries an objUid, and equality and hash codes
 * depend on that uid alone. Subclasses get a reflective text dump, a reload from the data store by
 * uid, and JSON conversion through BOInstance.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.DAOUtil;

import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;

public class BaseObject implements Serializable {

	private static final long serialVersionUID = -8654417114018846931L;

	private String objUid;
	
	
	/**
	 * Prints objUid, then each declared field whose type name starts with java.lang, and each
	 * non-null field whose type directly extends BaseObject. Any reflection error is swallowed,
	 * so the text may stop partway.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		Class cl = this.getClass();
		Field[] fields = cl.getDeclaredFields();
		s.append(this.getClass().getName()).append("\n");
		// For a CGLIB-generated subclass, the fields are taken from its superclass, where the
		// mapped class declares them.
		String enTag = cl.getCanonicalName();
		if (enTag.indexOf("EnhancerByCGLIB") != -1)
			fields = cl.getSuperclass().getDeclaredFields();
		try {
			AccessibleObject.setAccessible(fields, true);
			s.append("objUid").append("=").append(objUid).append("\n");
			for (int i = 0; i < fields.length; i++) {

				if (fields[i].getType().getName().startsWith("java.lang")) {
					s.append("\t").append(fields[i].getName()).append("=");
					s.append(fields[i].get(this)).append("\n");
				}
								
				// A non-null field whose type directly extends BaseObject is printed by its own
				// toString followed by its hash code, with no separator.
				if(fields[i].getType().getSuperclass()!=null){
					if(fields[i].getType().getSuperclass().getName().equals(BaseObject.class.getName())
							&& fields[i].get(this)!=null){
						s.append("\t").append(fields[i].getName()).append("=");
						s.append(fields[i].get(this)).append(fields[i].get(this).hashCode()).append("\n");
					}
					  
				}
			}

		} catch (Exception e) {
		}
		return s.toString();
	}

	/**
	 * 重新刷新本对象，从数据库中查询。
	 *
	 * @return
	 */
	public BaseObject loadme() {
		// An object with no uid cannot be looked up, so null is returned; otherwise a fresh copy
		// of the same class is fetched, and this object is left unchanged.
		if (objUid == null)
			return null;
		return (BaseObject) DAOUtil.INSTANCE().getByObjUid(this.getClass(),
				objUid);
	}

	public boolean equals(Object obj) {
		// Two objects with null uids compare equal, and objects of different subclasses with the
		// same uid also compare equal.
		if (!(obj instanceof BaseObject)) {
			return false;
		}
		BaseObject lf = (BaseObject) obj;
		EqualsBuilder builder = new EqualsBuilder().append(this.getObjUid(),
				lf.getObjUid());

		return builder.isEquals();
	}

	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder().append(this.getObjUid());
		return builder.toHashCode();
	}

	
	public JSONObject toJSONObject() {
		BOInstance ins = new BOInstance();
		ins.fromObject(this);
		return ins.toJSONObject();
	}

	public String getObjUid() {
		return objUid;
	}

	public void setObjUid(String objUid) {
		this.objUid = objUid;
	}

}
