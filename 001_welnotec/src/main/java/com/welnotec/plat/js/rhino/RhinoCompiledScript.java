/*
 * Runs a precompiled Rhino script against a javax.script context and converts Rhino failures into
 * ScriptException. A Rhino Context is entered per eval and always exited, and the scope is rebuilt
 * from the context passed in.
 */
package com.welnotec.plat.js.rhino;

import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;

final class RhinoCompiledScript extends CompiledScript {
    private RhinoScriptEngine engine;
    private Script script;

    RhinoCompiledScript(final RhinoScriptEngine engine, final Script script) {
        this.engine = engine;
        this.script = script;
    }

    @Override
    public final Object eval(final ScriptContext ctxt) throws ScriptException {
        // enterContext must be matched by the Context.exit in finally, or the thread keeps a stale
        // context.
        Context cx = RhinoScriptEngine.enterContext();
        try {
            Scriptable scope = this.engine.getScope(ctxt);
            Object result = this.script.exec(cx, scope);
            return RhinoScriptEngine.unwrapResult(result);
        } catch (RhinoException re) {
            // Rhino reports 0 when the line is unknown. That becomes -1, which ScriptException
            // treats as no line.
            int line = re.lineNumber();
            if (line == 0) {
                line = -1;
            }

            String msg;
            // For values thrown by the script, the message is the thrown value itself, so throw
            // "bad" gives "bad" rather than Rhino's formatted text.
            if (re instanceof JavaScriptException) {
                msg = String.valueOf(((JavaScriptException) re).getValue());
            } else {
                msg = re.toString();
            }

            ScriptException se = new ScriptException(msg, re.sourceName(), line);
            // The Rhino exception is kept as the cause so its script stack stays available.
            se.initCause(re);
            throw se;
        } finally {
            Context.exit();
        }
    }

    @Override
    public final ScriptEngine getEngine() {
        return this.engine;
    }

    public static void main(String[] args) {
    }
}
