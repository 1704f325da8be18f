/*
 * Base entity whose identity is the string objUid alone: equals and hashCode use only that field,
 * loadme reloads the stored record by it, and toJSONObject converts the object through BOInstance.
 * toString builds a reflective dump of the declared fields, reading them from the superclass when
 * the runtime class is a CGLIB proxy.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.DAOUtil;

import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;

public class BaseObject implements Serializable{

	private static final long serialVersionUID = -8654417114018846931L;

	private String objUid;
	

	public String toString() {


		StringBuffer sb = new StringBuffer();

		Class cls = this.getClass();
		
		Field fields[] =  cls.getDeclaredFields();
		
		sb.append(getClass().getName()).append("\n");

		String className = cls.getCanonicalName();
		// A CGLIB proxy subclass declares none of the entity's own fields, so the fields collected
		// above are replaced by its superclass's fields.
		if(className.indexOf("EnhancerByCGLIB")!=-1){
			fields = cls.getSuperclass().getDeclaredFields();
		}
		

		try {

			// Private fields become readable here; any exception in the loop is swallowed, so the
			// output simply ends at the failing field.
			AccessibleObject.setAccessible(fields, true);

			for (int j = 0; j < fields.length; j++) { // 遍历所有属性

				String typeName = fields[j].getType().getName();

				
				// Only fields whose type is in java.lang, such as String or Integer, are printed
				// by value.
				if(typeName.startsWith("java.lang")){
					sb.append("\t").append(fields[j].getName()).append("=")
							.append(fields[j].get(this)).append("\n");
					
				}
				// Only a field whose type directly extends BaseObject, and is not null, is
				// printed; its value's toString is followed by its objUid-based hash code.
				if(fields[j].getType().getSuperclass()!=null &&
						fields[j].getType().getSuperclass().getName().equals(BaseObject.class.getName())
						&& fields[j].get(this)!=null){
					sb.append("\t").append(fields[j].getName()).append("=")
					.append(fields[j].get(this)).append(fields[j].get(this).hashCode()).append("\n");
					
				}

			}

		} catch (Exception e) {
			
		}

		return sb.toString();
	}
	

	/** 
	* 根据当前对象的objuid获取数据库中最新的完整版本
	*/
	public BaseObject loadme() {

		// Without an objUid there is nothing to look up, so null is returned and no DAO call is
		// made.
		if (objUid == null) {

			return null;
		}

		return (BaseObject) DAOUtil.INSTANCE().getByObjUid(this.getClass(),objUid);
		

	}
	
	public boolean equals(Object other) {
	    // The concrete class is ignored, so any two BaseObject instances with the same objUid are
	    // equal, and so are two with a null objUid.
	    if ( !(other instanceof BaseObject) ) return false;
	    BaseObject castOther = (BaseObject) other;
	    return new EqualsBuilder()
	        .append(this.getObjUid(), castOther.getObjUid())
	        .isEquals();
	  }

	
	public int hashCode() {
		  // The hash comes from objUid alone, which keeps it consistent with equals.
		  return new HashCodeBuilder()
	        .append(getObjUid())
	        .toHashCode();
	  }
	
	public  JSONObject toJSONObject(){
		
		BOInstance boInstance = new BOInstance();
		boInstance.fromObject(this);
		return boInstance.toJSONObject();
	}


	/**
	 * @return the objUid
	 */
	public String getObjUid() {
		return objUid;
	}


	/**
	 * @param objUid the objUid to set
	 */
	public void setObjUid(String objUid) {
		this.objUid = objUid;
	}

	
}
