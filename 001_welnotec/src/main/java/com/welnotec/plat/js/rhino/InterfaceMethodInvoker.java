/*
 * Runs one interface-method call as a privileged action by forwarding the method's name and
 * arguments to the object returned by InterfaceImplementor.access$000. The call goes either to a
 * global script function or to a method on the owner's target.
 */
package com.welnotec.plat.js.rhino;

import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;

final class InterfaceMethodInvoker implements PrivilegedExceptionAction {
    final InterfaceImplementor$1 owner;
    private final Method method;
    private final Object[] args;

    InterfaceMethodInvoker(final InterfaceImplementor$1 owner, final Method method, final Object[] args) {
        this.owner = owner;
        this.method = method;
        this.args = args;
    }

    @Override
    public final Object run() throws Exception {
        // A null target means the call is dispatched by name as a global function. Only the name
        // is forwarded, so Java overloads sharing a name all reach the same script function.
        if (this.owner.target == null) {
            return InterfaceImplementor.access$000(this.owner.this$0).invokeFunction(
                    this.method.getName(), this.args);
        }

        return InterfaceImplementor.access$000(this.owner.this$0).invokeMethod(this.owner.target,
                this.method.getName(), this.args);
    }
}
