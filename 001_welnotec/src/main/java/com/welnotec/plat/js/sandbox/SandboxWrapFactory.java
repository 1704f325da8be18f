/*
 * Makes every object Rhino asks this factory to wrap as a Java object use SandboxNativeJavaObject,
 * so its member filter applies to each property access.
 */
package com.welnotec.plat.js.sandbox;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

public class SandboxWrapFactory extends WrapFactory {

    @Override
    public Scriptable wrapAsJavaObject(Context cx, Scriptable scope,
                                       Object javaObject, Class staticType) {


        return new SandboxNativeJavaObject(scope, javaObject, staticType);
    }

}
