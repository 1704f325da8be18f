/*
 * Holds the sandbox switches and time limits as static state, loaded once from DOGlobals when the
 * class initialises. Flags are read by SandboxNativeJavaObject and the context factory. Each check
 * method returns false whenever the global sandbox switch is off. The timeouts are in seconds.
 */
package com.welnotec.plat.js.sandbox;

import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.xml.DOMXmlUtil;

import java.io.InputStream;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SandboxConfig {

    private static boolean sandboxEnabled = true;//是否启用Sandbox
    private static int serviceOverTime = 60;//服务运行过程中超时时间
    private static int rhinoOverTime = 10;//Rhino允许运行时间

    private static boolean classReflectionEnabled = true;//是否启用
    private static boolean classWhitelistEnabled = true;//是否启用白名单
    private static boolean methodBlackListEnabled = true;//是否启用黑名单

    static {
        // Only the exact string "true" enables a flag. A missing key, "TRUE" or "yes" all leave it
        // disabled, regardless of the field defaults above.
        if ("true".equals(DOGlobals.getValue("sandbox.global"))) {
            sandboxEnabled = true;
        } else {
            sandboxEnabled = false;
        }

        try {
            // Trace for a missing key: the null check sets 60, then parseInt(null) throws
            // NumberFormatException and the catch sets 60 again. A value like "abc" also ends at
            // 60. A value of "0" parses to 0, which turns the Rhino timeout check off.
            if (DOGlobals.getValue("sandbox.rhino.overtime") == null) {
                rhinoOverTime = 60;
            }

            rhinoOverTime = Integer.parseInt(DOGlobals.getValue("sandbox.rhino.overtime"));
        } catch (Exception ex) {
            rhinoOverTime = 60;
        }

        try {
            if (DOGlobals.getValue("sandbox.sql.overtime") == null) {
                serviceOverTime = 60;
            }

            // Same parsing rules as the Rhino timeout: a missing or non-numeric value gives 60
            // seconds.
            serviceOverTime = Integer.parseInt(DOGlobals.getValue("sandbox.sql.overtime"));
        } catch (Exception ex) {
            serviceOverTime = 60;
        }

        if ("true".equals(DOGlobals.getValue("sandbox.class.reflection"))) {
            classReflectionEnabled = true;
        } else {
            classReflectionEnabled = false;
        }

        if ("true".equals(DOGlobals.getValue("sandbox.class.whitelist"))) {
            classWhitelistEnabled = true;
        } else {
            classWhitelistEnabled = false;
        }

        if ("true".equals(DOGlobals.getValue("sandbox.method.blacklist"))) {
            methodBlackListEnabled = true;
        } else {
            methodBlackListEnabled = false;
        }
    }

    public static boolean isSandBox() {
        return sandboxEnabled;
    }

    /**
     * True only when the sandbox is on and the limit is at least one second. For example, a limit
     * of 0 or -5 returns false even with the sandbox enabled.
     */
    public static boolean checkServiceOverTime() {
        if (serviceOverTime < 1) return false;

        return sandboxEnabled;
    }

    public static int  getServiceOverTime() {
        return serviceOverTime;
    }

    public static boolean checkRhinoOverTime() {
        if (rhinoOverTime < 1) return false;

        return sandboxEnabled;
    }

    public static int  getRhinoOverTime() {
        return rhinoOverTime;
    }

    /**
     * The reflection, whitelist and blacklist flags only take effect while the sandbox is enabled.
     * Otherwise they read as false.
     */
    public static boolean checkClassReflection() {
        if (sandboxEnabled)
            return classReflectionEnabled;

        return false;
    }

    public static boolean checClassWhitelist() {
        if (sandboxEnabled)
            return classWhitelistEnabled;

        return false;
    }

    public static boolean checkMethoBlackList() {
        if (sandboxEnabled)
            return methodBlackListEnabled;

        return false;
    }

    /**
     * Reads globals.xml from the classpath through DOGlobals' class loader and walks each property
     * element, taking its name attribute and the text of its first child.
     */
    public Map getWhiteList() {
        try {
            InputStream fis = DOGlobals.class
                    .getResourceAsStream("/globals.xml");

            Document globalDoc = DOMXmlUtil.getInstance().getDocument(fis);
            NodeList list = globalDoc.getElementsByTagName("property");

            Element globalEle = null;

            for (int i = 0; i < list.getLength(); i++) {
                globalEle = (Element) list.item(i);
                String id = globalEle.getAttribute("name");
                String value = null;

                if (globalEle.getFirstChild() != null) {
                    value = globalEle.getFirstChild().getNodeValue();
                }

            }
        } catch (Exception ex) {
            // Any failure while opening or parsing the file is printed to standard output and not
            // rethrown.
            System.out.println("Error Read:::::::::::::globals.xml");
            ex.printStackTrace();
        }

        return null;
    }

    public static void main(String[] args) {

    }

}
