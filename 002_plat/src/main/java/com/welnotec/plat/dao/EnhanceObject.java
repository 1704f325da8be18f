package com.welnotec.plat.dao;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.cglib.core.NamingPolicy;
import net.sf.cglib.core.Predicate;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.Factory;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds lazy-loading subclasses (cglib) of the mapped business objects. A field that refers to
 * another mapped object is filled by DAOSearch with a hollow instance holding only its objUid; the
 * first call of its getter loads the whole object through DAOUtil. A setter call counts as loaded.
 */
@SuppressWarnings("unchecked")
public class EnhanceObject {

	private static Log log = LogFactory.getLog(EnhanceObject.class);

	/** class -> prototype of its enhanced class */
	private static final Map factories = new HashMap();

	/** class -> (getter/setter name in lower case -> reference field) */
	private static final Map refFields = new ConcurrentHashMap();

	/**
	 * A fixed class name (Foo$$EnhancerByCGLIB$$Lazy), so serialized objects find their class
	 * again in a new JVM once enhanceClass has run.
	 */
	private static final NamingPolicy NAMING = new NamingPolicy() {
		public String getClassName(String prefix, String source, Object key, Predicate names) {
			String base = prefix + "$$" + source.substring(source.lastIndexOf('.') + 1)
					+ "ByCGLIB$$Lazy";
			String name = base;
			for (int i = 2; names.evaluate(name); i++) {
				name = base + "_" + i;
			}
			return name;
		}
	};

	public static Object enhanceObject(Class c) {
		Factory f = getFactory(c);
		if (f == null)
			return null;
		return f.newInstance(new LazyInterceptor());
	}

	public static void enhanceClass(Class c) {
		getFactory(c);
	}

	private static synchronized Factory getFactory(Class c) {
		if (c == null)
			return null;
		if (factories.containsKey(c))
			return (Factory) factories.get(c);
		Factory f = null;
		try {
			Enhancer e = new Enhancer();
			e.setSuperclass(c);
			e.setNamingPolicy(NAMING);
			e.setCallback(new LazyInterceptor());
			f = (Factory) e.create();
			refFields.put(c, findRefFields(c));
		} catch (Throwable t) {
			log.error("Can not enhance " + c, t);
		}
		factories.put(c, f);
		return f;
	}

	private static Map findRefFields(Class c) {
		Map m = new HashMap();
		for (Class k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			Field[] fields = k.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				if (ObjectTableMapper.getMapper().containsKey(f.getType().getCanonicalName())
						&& !m.containsKey(f.getName().toLowerCase())) {
					f.setAccessible(true);
					m.put(f.getName().toLowerCase(), f);
				}
			}
		}
		return m;
	}

	private static Field getRefField(Class enhanced, String prop) {
		Map m = (Map) refFields.get(enhanced.getSuperclass());
		return m == null ? null : (Field) m.get(prop);
	}

	static class LazyInterceptor implements MethodInterceptor, Serializable {

		private static final long serialVersionUID = -3364106346431224381L;

		private final Set loaded = new HashSet();

		public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy)
				throws Throwable {
			String name = method.getName();
			if ("clone".equals(name) && args.length == 0) {
				// a clone shares this callback: give it its own, or it loads into itself only
				Object copy = proxy.invokeSuper(obj, args);
				if (copy instanceof Factory && copy != obj) {
					LazyInterceptor li = new LazyInterceptor();
					synchronized (loaded) {
						li.loaded.addAll(loaded);
					}
					((Factory) copy).setCallback(0, li);
				}
				return copy;
			}
			if (name.length() > 3 && (name.startsWith("get") && args.length == 0
					|| name.startsWith("set") && args.length == 1)) {
				String prop = name.substring(3).toLowerCase();
				Field f = getRefField(obj.getClass(), prop);
				if (f != null) {
					boolean first;
					synchronized (loaded) {
						first = loaded.add(prop);
					}
					if (first && name.startsWith("get"))
						load(obj, f);
				}
			}
			return proxy.invokeSuper(obj, args);
		}

		private void load(Object obj, Field f) throws IllegalAccessException {
			Object hollow = f.get(obj);
			if (!(hollow instanceof BaseObject) || hollow instanceof Factory)
				return;
			String uid = ((BaseObject) hollow).getObjUid();
			if (uid == null)
				return;
			Object full = DAOUtil.INSTANCE().getByObjUid(f.getType(), uid);
			if (full != null)
				f.set(obj, full);
		}
	}
}
