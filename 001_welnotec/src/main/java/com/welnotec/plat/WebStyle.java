/*
 * Loads the front-end styles once, when the class loads. Each subfolder of the template directory
 * becomes a WebStyle named after the folder, with a terminal type, a default open target and a map
 * from view type to controller class name, all read from its plugin.xml. Styles are cached in a
 * synchronized static map keyed by folder name, where SessionContext.getWebStyle looks them up.
 * getCorrController turns a view type into a DOController: it reuses the one cached for that class
 * name, or else builds one and caches it.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.BusiPackage;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.ui.DOController;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.id.UUIDHex;
import com.welnotec.plat.util.xml.DOMXmlUtil;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 存放应用系统前端风格
 * webStyle可以有多个，用于不同的终端（移动终端｜pc终端｜pad终端）
 */
public class WebStyle implements Serializable{

    //某些web在加载后没有指定页面的切换，这种情况下加载这种地址
    public static final String STYLE_DEFAULT = "default";

   //终端类型--平板
    public static final String TERMINAL_TABLET = "tablet";

    //终端类型--PC
    public static final String TERMINAL_PC = "pc";

    //终端类型--手机
    public static final String TERMINAL_MOBILE = "mobile";

    //页面打开方式: 默认
    public static final String TARGET_DEFAULT = "_opener_tab";

    /*序列化*/
    private static final long serialVersionUID = 2508256225336041552L;

    //风格命名
    private String styleName;

    //终端类型
    private String styleType;

    //默认的打开方式
    private String defaultTarget = TARGET_DEFAULT;

    //界面控制器的路由规则
    private Map controllerMaps;

    //当前存在的终端类型集合
    private static List allTerminalTypes = new ArrayList();

    //缓存中的webStyle集合 key: styleName
    private static Map allWebStyles = new HashMap();

    /**
     * Controllers cached by class name and shared by all styles, so two styles that map to the
     * same class name get the same controller.
     */
    private static Map newControllers = new HashMap();

    /**
     * Guards the check-then-put in getCorrController so that concurrent callers asking for one
     * class name get a single instance.
     */
    private static Object lockObject = new Object(); //同步锁

    static {
        allTerminalTypes.add(TERMINAL_TABLET);
        allTerminalTypes.add(TERMINAL_PC);
        allTerminalTypes.add(TERMINAL_MOBILE);
        // The list is frozen after filling, so contains checks against it cannot be changed by
        // callers.
        allTerminalTypes = Collections.unmodifiableList(allTerminalTypes);

        // The wrapper synchronizes single get and put calls; iterating over the map from
        // getAllWebStyles still needs the map's own lock.
        allWebStyles = Collections.synchronizedMap(allWebStyles);

        newControllers= Collections.synchronizedMap(newControllers);

        //根据globals.xml所在位置推算web根目录
        URL u = DODataSource.class.getResource("/globals.xml");
        // Runs once at class load. When globals.xml is on the classpath under a path containing
        // "web-inf", the prefix before it is the web root. Example:
        // /opt/app/WEB-INF/classes/globals.xml gives /opt/app/web/template.
        String path = u.getPath();
        // The match ignores case, so "WEB-INF" is found as well.
        int j = path.toLowerCase().indexOf("web-inf");
        if (j >= 0) {
            path = path.substring(0, j);
        }
        // URL.getPath keeps percent-encoding, so encoded spaces are turned back into real spaces
        // before the path is used as a file.
        String webRootPath = path.replace("%20", " ");
        webRootPath = webRootPath + "web/template";

        File f = new File(webRootPath);

        // When web.plugins.path is configured, it replaces the derived directory completely.
        if (DOGlobals.getValue("web.plugins.path") != null) {
            f = new File(DOGlobals.getValue("web.plugins.path"));
        }

        // If the directory does not exist, no style is loaded, and every getWebStyleByName call
        // returns null.
        if (f.exists()) { //从该路径下，加载所有的管理插件
            File[] ps = f.listFiles();

            File p, conf;

            for (int i = 0; i < ps.length; i++) {
                p = ps[i];
                // Only subdirectories become styles; plain files are skipped.
                if (p.isDirectory()) {
                    //读取插件配置文件
                    WebStyle ws = new WebStyle();
                    ws.setStyleName(p.getName());

                    conf = new File(p.getAbsolutePath() + File.separator + "plugin.xml");
                    // A folder without plugin.xml is still registered, with a null type, the
                    // default target and no controller map.
                    if (conf.exists()) {
                        try {
                            Document doc = DOMXmlUtil.getInstance().getDocument(
                                    conf.getAbsolutePath());

                            //读取终端类型
                            NodeList types = doc.getElementsByTagName("plugin.type");

                            // Only the first plugin.type element counts, and only values in
                            // allTerminalTypes are accepted. Others leave the type null.
                            if (types.getLength() > 0 && types.item(0).getFirstChild() != null) {
                                String typeName = types.item(0).getFirstChild().getNodeValue();
                                //如果配置了插件类型
                                if (allTerminalTypes.contains(typeName)) {
                                    ws.setStyleType(typeName);
                                }
                            }

                            //读取目标方式
                            NodeList targets = doc.getElementsByTagName("target.default");

                            if(targets.getLength() > 0 && targets.item(0).getFirstChild() != null) {
                                 String targetName = targets.item(0).getFirstChild().getNodeValue();
                                 // A blank or whitespace-only value keeps TARGET_DEFAULT.
                                 if(targetName != null && !targetName.trim().equals("")) { //配置了打开方式
                                     ws.setDefaultTarget(targetName);
                                 }
                            }

                            //读取路由规则
                            //输入控制器配置
                            NodeList controllerConfigs = doc.
                                    getElementsByTagName("controller");
                            Map controllerMaps = new HashMap();

                            // A controller name that appears again later overwrites the earlier
                            // entry.
                            for (int j1 = 0; j1 < controllerConfigs.getLength();
                                    j1++) {
                                Element element = (Element)
                                        controllerConfigs.item(j1);
                                String vct_uid = element.getAttribute("name");
                                String controllerClassName = null;

                                // An empty controller element maps its name to null, and
                                // getCorrController then returns null for that view type.
                                if (element.getFirstChild() != null) {
                                    controllerClassName = element.
                                            getFirstChild().getNodeValue();
                                }
                                controllerMaps.put(vct_uid, controllerClassName);
                            }
                            // The map is set only after every element is read, so a failure
                            // partway through leaves the style with no controller map.
                            ws.setControllerMaps(controllerMaps);
                        } catch (Exception e) {
                            // A parse error is only printed, and the folder is still registered
                            // below with whatever fields were set before it.
                            e.printStackTrace();
                        }
                    }
                    // The key is the folder name, the same value as styleName.
                    allWebStyles.put(p.getName(), ws);
                }
            }
        }
    }

    public static WebStyle getWebStyleByName(String styleName) {
        // Returns null for any name that is not a loaded folder.
        return (WebStyle) allWebStyles.get(styleName);
    }

    /*返回缓存中的所有WebStyle Map*/
    public static Map getAllWebStyles() {
        return allWebStyles;
    }

    /**
     * Null when this style has no controller map or no entry for the view type.
     */
    public String getCorrControllerName(String viewType) {
        String controllerName = null;
        if (getControllerMaps() != null) {
            controllerName = (String) getControllerMaps().get(viewType);
        }
        return controllerName;
    }

    /*
     针对不同的界面风格，看看应该用什么样的Controller配置
     */

    public DOController getCorrController(String viewType, BusiPackage bp) {
        String controllerName = this.getCorrControllerName(viewType);
        if (controllerName != null) {
            // The lookup and the insert happen under one lock so that a controller is built only
            // once per class name.
            synchronized (lockObject) {
                //从cache中取出已生成的Controller
                if (newControllers.get(controllerName) != null) {
                    // Cache hit. The key is the class name, not the style or the view type.
                    return (DOController) newControllers.get(controllerName);
                } else {
                    DOController newController = DOController.
                            getControllerByClassName(controllerName);

                    // No registered controller exists under this class name, so a placeholder is
                    // made with a new uid and with its name and view class set to the class name.
                    if (newController == null) {
                        /*说明：还没有初始化，所以自动生成一个*/
                        newController = new DOController();

                        newController.setObjUid(UUIDHex.getInstance().generate());
                        newController.setName(controllerName);
                        newController.setViewJavaClass(controllerName);
                        // The category comes from the first caller's package; later calls with
                        // another package get the cached controller unchanged.
                        newController.setCategory(bp);
                    }

                    // Both registered controllers and placeholders are cached, so the next call
                    // returns the same object.
                    newControllers.put(controllerName, newController);
                    return newController;
                }
            }
        } else {
            return null;
        }
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public String getDefaultTarget() {
        return defaultTarget;
    }

    public void setDefaultTarget(String defaultTarget) {
        this.defaultTarget = defaultTarget;
    }

    public Map getControllerMaps() {
        return controllerMaps;
    }

    public void setControllerMaps(Map controllerMaps) {
        this.controllerMaps = controllerMaps;
    }

    public String toString() {
        StringBuilder strB = new StringBuilder();
        strB.append("\nStyleName:").append(this.styleName);
        strB.append(",\nStyleType:").append(this.styleType);
        strB.append(",\nDefaultTarget:").append(this.defaultTarget);
        strB.append(",\nControllersMap:").append(this.getControllerMaps());
        strB.append(". \n");
        return strB.toString();
    }

    public static void main(String[] args) {

    }
}
