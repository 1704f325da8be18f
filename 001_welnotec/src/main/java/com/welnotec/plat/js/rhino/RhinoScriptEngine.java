/*
 * Runs JavaScript through Rhino behind the javax.script API. Every context comes from
 * enterContext, which uses the global factory when the sandbox is on and otherwise the local
 * factory, whose contexts carry PackageClassShutter. compile turns the source into a Rhino Script
 * held by RhinoCompiledScript, and eval always compiles before running. getScope builds a scope
 * for each run from the bindings, and unwrapResult turns Rhino values back into plain Java values.
 */
package com.welnotec.plat.js.rhino;

import com.welnotec.plat.js.sandbox.SandboxConfig;
import com.welnotec.plat.js.sandbox.SandboxContextFactory;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

import javax.script.AbstractScriptEngine;
import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * JSR-223引擎, 基于Rhino. 顶层作用域是共享的ImporterTopLevel(支持importPackage),
 * 每次执行另建作用域, 绑定的值成为其中的脚本变量.
 */
public class RhinoScriptEngine extends AbstractScriptEngine implements Compilable {

	// 不启用Sandbox时使用, 上下文的ClassShutter为PackageClassShutter
	private static final ContextFactory factory = new ContextFactory() {
		// Each new context gets its class shutter as it is made, before any script can touch a
		// Java class.
		protected Context makeContext() {
			Context cx = super.makeContext();
			cx.setClassShutter(PackageClassShutter.getInstance());
			return cx;
		}
	};

	private static ImporterTopLevel topLevel;

	static {
		// SandboxContextFactory的上下文属于全局工厂, 所以要把它设为全局工厂
		if (SandboxConfig.isSandBox() && !ContextFactory.hasExplicitGlobal())
			ContextFactory.initGlobal(new SandboxContextFactory());
		// The global factory must be in place before this point, because enterContext reads it;
		// the sealed flag stops scripts from changing the shared top-level objects that every run
		// inherits.
		Context cx = enterContext();
		try {
			topLevel = new ImporterTopLevel(cx, true);
		} finally {
			Context.exit();
		}
	}

	static Context enterContext() {
		Context cx = SandboxConfig.isSandBox() ? ContextFactory.getGlobal()
				.enterContext() : factory.enterContext();
		// Level -1 makes Rhino interpret scripts instead of generating Java classes for them.
		cx.setOptimizationLevel(-1);
		return cx;
	}

	Scriptable getScope(ScriptContext ctxt) {
		// Names are looked up here first and then in the shared topLevel through the prototype;
		// the null parent makes this the outermost scope, so the globals a run creates stay in
		// this object.
		NativeObject scope = new NativeObject();
		scope.setPrototype(topLevel);
		scope.setParentScope(null);
		// Engine bindings are put after global ones and overwrite them: a global x=1 and an engine
		// x=2 leave x as 2 in the script.
		putBindings(scope, ctxt.getBindings(ScriptContext.GLOBAL_SCOPE));
		putBindings(scope, ctxt.getBindings(ScriptContext.ENGINE_SCOPE));
		return scope;
	}

	private static void putBindings(Scriptable scope, Bindings bindings) {
		if (bindings == null)
			return;
		for (Iterator it = bindings.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// javaToJS passes strings, numbers and booleans as script values and wraps other Java
			// objects.
			ScriptableObject.putProperty(scope, (String) e.getKey(), Context
					.javaToJS(e.getValue(), scope));
		}
	}

	static Object unwrapResult(Object result) {
		// Java objects come back unwrapped, undefined comes back as null, and script strings come
		// back as java.lang.String.
		if (result instanceof Wrapper)
			result = ((Wrapper) result).unwrap();
		if (result instanceof Undefined)
			return null;
		if (result instanceof CharSequence)
			return result.toString();
		return result;
	}

	public CompiledScript compile(String script) throws ScriptException {
		Context cx = enterContext();
		try {
			// Line numbers in errors count from 1, and no security domain is given.
			return new RhinoCompiledScript(this, cx.compileString(script,
					sourceName(), 1, null));
		} catch (RhinoException re) {
			throw scriptException(re);
		} finally {
			// Context.exit runs even when compilation fails, so the thread does not keep an
			// entered context.
			Context.exit();
		}
	}

	public CompiledScript compile(Reader script) throws ScriptException {
		Context cx = enterContext();
		try {
			Script s = cx.compileReader(script, sourceName(), 1, null);
			return new RhinoCompiledScript(this, s);
		} catch (RhinoException re) {
			throw scriptException(re);
		} catch (IOException e) {
			throw new ScriptException(e);
		} finally {
			Context.exit();
		}
	}

	private String sourceName() {
		Object name = get(ScriptEngine.FILENAME);
		// FILENAME is read from the engine's bindings; when it is absent, errors name "<script>".
		return name == null ? "<script>" : name.toString();
	}

	private static ScriptException scriptException(RhinoException re) {
		ScriptException se = new ScriptException(re.getMessage(), re
				.sourceName(), re.lineNumber());
		// The Rhino exception is kept as the cause, so its script stack stays reachable.
		se.initCause(re);
		return se;
	}

	public Object eval(String script, ScriptContext context)
			throws ScriptException {
		// There is no cache: each eval compiles the source anew.
		return compile(script).eval(context);
	}

	public Object eval(Reader reader, ScriptContext context)
			throws ScriptException {
		return compile(reader).eval(context);
	}

	public Bindings createBindings() {
		return new SimpleBindings();
	}

	// 没有调用者需要引擎工厂
	public ScriptEngineFactory getFactory() {
		return null;
	}

}
