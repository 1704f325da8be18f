/*
 * Rhino wrapper for Java objects that hides selected member names from scripts before falling back
 * to normal member lookup. Which names are hidden depends on the SandboxConfig flags at the moment
 * of each property access.
 */
package com.welnotec.plat.js.sandbox;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

public class SandboxNativeJavaObject extends NativeJavaObject {
    public SandboxNativeJavaObject(final Scriptable scope,  Object javaObject, Class staticType) {
        super(scope, javaObject, staticType);
    }

    /**
     * Intercept property accesses to determine whether a security violation
     * occurred or not.
     */
    @Override
    public Object get(String name, Scriptable start) {

        // Returning NOT_FOUND makes the member look absent to the script, so obj.getClass reads as
        // undefined.
        if (SandboxConfig.checkClassReflection() && name.equals("getClass")) {
            return NOT_FOUND;
        }

        // Blacklisted names are matched exactly and case-sensitively. A differently spelled name
        // passes through to normal lookup.
        if (SandboxConfig.checkMethoBlackList()) {
            if (name.equals("copyDirectiory")) {
                return NOT_FOUND;
            }

            if (name.equals("copyFile")) {
                return NOT_FOUND;
            }
        }

        return super.get(name, start);
    }
}
