package com.welnotec.rmi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * 远程执行JavaScript. 返回的Map中: "retstring" 脚本的结果,
 * "retinstance" 与 "retinstances" 执行后线程上下文中的实例.
 */
public interface RunJsRemote extends Remote {

	public Map evaluate(String source, Map bindings) throws RemoteException;

}
