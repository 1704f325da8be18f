/*
 * Decides which Java classes Rhino scripts may see. A lazily created singleton first asks any
 * installed SecurityManager about the class's package, then rejects names listed in a fixed block
 * map.
 */
package com.welnotec.plat.js.rhino;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.ClassShutter;

final class PackageClassShutter implements ClassShutter {
    private static PackageClassShutter instance;
    private static Map blockedClasses;

    private PackageClassShutter() {
    }

    /**
     * The constructor is private, so every instance comes from here. That means blockedClasses is
     * always filled before visibleToScripts can run.
     */
    static synchronized ClassShutter getInstance() {
        if (instance == null) {
            instance = new PackageClassShutter();
            blockedClasses = new HashMap();
            blockedClasses.put("java.security.AccessController", Boolean.TRUE);
        }
        return instance;
    }

    public boolean visibleToScripts(String fullClassName) {
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            // For example, "java.io.File" checks package "java.io". A name with no dot skips the
            // package check entirely.
            int lastDotIdx = fullClassName.lastIndexOf(".");

            if (lastDotIdx != -1) {
                try {
                    sm.checkPackageAccess(fullClassName.substring(0, lastDotIdx));
                } catch (SecurityException se) {
                    return false;
                }
            }
        }

        // Only exact full class names in the map are blocked. Any non-null value counts as
        // blocked.
        return blockedClasses.get(fullClassName) == null;
    }
}
