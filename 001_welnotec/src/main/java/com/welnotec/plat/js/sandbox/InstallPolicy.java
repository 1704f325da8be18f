/*
 * Builds a read-only permission collection and installs the sandbox security manager. The
 * collection grants class-loader, reflection, logging, stack-trace, environment, IO and property
 * permissions. It also grants name-only JDO and Groovy permissions and read access to the file
 * that serves Object.class. Loading the class runs the constructor once through the static block.
 * install() is separate and sets a SandboxSecurityManager only when the JVM has none.
 */
package com.welnotec.plat.js.sandbox;

import java.io.FilePermission;
import java.io.IOException;
import java.lang.reflect.ReflectPermission;
import java.net.URL;
import java.net.URLConnection;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.UnresolvedPermission;
import java.util.PropertyPermission;
import java.util.logging.LoggingPermission;

public class InstallPolicy {

    static {
        new InstallPolicy();
    }

    public InstallPolicy() {
        createPermissions();
    }

    private static PermissionCollection createPermissions() {
        PermissionCollection rv = new Permissions();

        rv.add(new RuntimePermission("getClassLoader"));// 获取类加载器
        rv.add(new RuntimePermission("setContextClassLoader"));// 设置上下文类加载器
        rv.add(new RuntimePermission("createClassLoader"));// 创建类加载器
        rv.add(new RuntimePermission("getProtectionDomain"));// 获取函数运行的区间
        rv.add(new RuntimePermission("accessDeclaredMembers"));// 访问类
        rv.add(new ReflectPermission("suppressAccessChecks"));

        // 综合操作
        rv.add(new LoggingPermission("control", ""));
        rv.add(new RuntimePermission("getStackTrace"));// print stack
        rv.add(new RuntimePermission("getenv.*"));// env *
        rv.add(new RuntimePermission("setIO"));// io

        rv.add(new PropertyPermission("*", "read,write"));

        rv.add(new RuntimePermission("accessClassInPackage.com.sun.xml.internal.ws.*"));
        rv.add(new RuntimePermission("loadLibrary.keychain"));

        // UnresolvedPermission stores the type by name, so these JDO and Groovy classes need not
        // be loadable when this collection is built.
        rv.add(new UnresolvedPermission("javax.jdo.spi.JDOPermission", "getMetadata", null, null));
        rv.add(new UnresolvedPermission("javax.jdo.spi.JDOPermission", "setStateManager", null, null));
        rv.add(new UnresolvedPermission("javax.jdo.spi.JDOPermission", "manageMetadata", null, null));
        rv.add(new UnresolvedPermission("javax.jdo.spi.JDOPermission", "closePersistenceManagerFactory", null, null));

        rv.add(new UnresolvedPermission("groovy.security.GroovyCodeSourcePermission", "*", null, null));

        rv.add(getObjectPermission());

        // After setReadOnly, any further add throws SecurityException, so every grant must be
        // added above this line.
        rv.setReadOnly();
        return rv;
    }

    public static void install() {
        SecurityManager sm = System.getSecurityManager();

        // An existing security manager is left in place. Calling install again, or after another
        // manager is set, changes nothing.
        if (sm == null) {
            System.out.println("Install new SecurityManager!");
            SandboxSecurityManager sandboxSM = new SandboxSecurityManager();
            System.setSecurityManager(sandboxSM);
        }
    }

    /**
     * Asks the URL's connection which permission reading it needs. Only that permission's name is
     * kept, and it is re-granted as read-only file access. IOException is rethrown unchecked, so a
     * failure here aborts building the whole collection.
     */
    private static Permission getUrlPermission(URL url) {
        Permission permission;
        try {
            URLConnection con = url.openConnection();
            permission = con.getPermission();
        } catch (IOException ex) {
            throw new RuntimeException(
                    "Unable to obtain the permission for " + url, ex);
        }

        return new FilePermission(permission.getName(), "read");
    }

    private static Permission getObjectPermission() {
        return getUrlPermission(Object.class
                .getResource("/java/lang/Object.class"));
    }

}
