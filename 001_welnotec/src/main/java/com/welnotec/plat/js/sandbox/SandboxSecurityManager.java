package com.welnotec.plat.js.sandbox;

import java.io.FilePermission;
import java.lang.reflect.ReflectPermission;
import java.net.SocketPermission;
import java.security.Permission;
import java.security.SecurityPermission;
import java.util.PropertyPermission;
import java.util.logging.LoggingPermission;

public class SandboxSecurityManager extends SecurityManager {
    @Override
    public void checkExit(int code) {
        throw new SecurityException("Exit On Client Is Not Allowed!");
    }

    /**
     * Enforces this SecurityManager's security policy.
     *
     * @throws SecurityException if the {@link java.security.Permission} is denied.
     */
    private void enforcePolicy(Permission perm) throws SecurityException {
        if (!isCalledFromScript()) {
            // Allow any permission otherwise
            return;
        }

        // Only the permissions checked below are allowed; anything else is denied.
        if (perm instanceof SecurityPermission) {
            if (perm.getName().startsWith("getProperty")) {
                return;
            }
        } else if (perm instanceof PropertyPermission) {
            return;
        } else if (perm instanceof LoggingPermission) {
            if (perm.getName().equals("control")) {
                return;
            }
        } else if (perm instanceof ReflectPermission) {
            if (!perm.getName().equals("suppressAccessChecks")) {
                return;
            }
        } else if (perm instanceof FilePermission) {
            if (perm.getActions().equals("read")) {
                return;
            }
        } else if (perm instanceof RuntimePermission) {
            if (perm.getName().equals("getClassLoader")) {
                return;
            }

            if (perm.getName().equals("setContextClassLoader")) {
                return;
            }

            if (perm.getName().equals("createClassLoader")) {
                return;
            }

            if (perm.getName().equals("getProtectionDomain")) {
                return;
            }

            if (perm.getName().equals("accessDeclaredMembers")) {
                return;
            }

            if (perm.getName().equals("getStackTrace")) {
                return;
            }

            if (new RuntimePermission("getenv.*").implies(perm)) {
                return;
            }

            if (new RuntimePermission("accessClassInPackage.com.sun.xml.internal.ws.*").implies(perm)) {
                return;
            }

            if (perm.getName().equals("loadLibrary.keychain")) {
                return;
            }

        } else if (perm instanceof SocketPermission) {
            if (perm.getActions().equals("connect")) {
                return;
            }
            if (perm.getActions().equals("accept")) {
                return;
            }
        }

        throw new SecurityException(perm.toString());
    }

    /**
     * Check a {@link java.security.Permission} by calling {@code enforcePolicy}; if it returns then
     * return normally.
     */
    //权限检查
    @Override
    public void checkPermission(Permission perm) {
        enforcePolicy(perm);
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
        enforcePolicy(perm);
    }

    /**
     * We consider anything to come /from/ a script if anywhere on the call
     * stack we see a CompiledScript.
     */
    private static boolean isCalledFromScript() {

        // Find whether the stack contains a CompiledScript frame
        StackTraceElement stack[] = Thread.currentThread().getStackTrace();
        for (int i = 1; i < stack.length; i++) {

            // skip checkAccess frames
            String methodName = stack[i].getMethodName();
            if ("checkAccess".equals(methodName)) {
                continue;
            }

            String className = stack[i].getClassName();
            if ("javax.script.CompiledScript".equals(className)) {
                return true;
            }
        }

        // Did not find any Script code on the stack - allow full access
        return false;
    }
}
